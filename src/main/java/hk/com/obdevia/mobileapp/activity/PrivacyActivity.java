/*
 * Shows PrivacyFragment under a back-with-title toolbar whose back icon calls onBackPressed. The
 * fragment replaces content_layout with an empty back stack.
 */
package hk.com.obdevia.mobileapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.fragment.PrivacyFragment;

public class PrivacyActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_privacy);

    setToolBar();

    fragmentTransaction(new PrivacyFragment(), null, false);
  }

  private void setToolBar() {
    // Back-with-title looks up the title views, so setToolBarTitleText takes effect in this
    // activity.
    setToolbar((Toolbar)findViewById(R.id.toolbar), ToolBarType.TYPE_BACK_WITH_TITLE);
    getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }
}
