/*
 * Shows SelectMemTypeFragment under a back-only toolbar whose back icon calls onBackPressed. The
 * fragment replaces content_layout after the back stack is cleared.
 */
package hk.com.obdevia.mobileapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.fragment.SelectMemTypeFragment;

public class SelectMemTypeActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_select_memtype);

    setToolBar();

    fragmentTransaction(new SelectMemTypeFragment(), null, false);
  }

  private void setToolBar() {
    // A back-only toolbar skips the title and right-hand view lookups, so only the back icon and
    // the status-bar layout apply.
    setToolbar((Toolbar)findViewById(R.id.toolbar), ToolBarType.TYPE_BACK_ONLY);
    getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }
}
