/*
 * Displays a single remote image full screen. onCreate inflates the layout, sets a back-only
 * toolbar whose navigation button goes back, then loads the URL passed in the MENU_URL extra
 * through the shared Volley image loader.
 */
package hk.com.obdevia.mobileapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.network.VolleyModule;

/**
 * Shows one food menu image, whose URL comes in the "MENU_URL" extra, under a back-only toolbar.
 */
public class MenuDetailActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before the toolbar and image view are looked up, or findViewById
    // finds nothing.
    setContentView(R.layout.activity_menu_detail);

    setToolBar();

    NetworkImageView menuImageView = (NetworkImageView) findViewById(R.id.menu_detail_imageview);
    menuImageView.setImageUrl(getIntent().getStringExtra("MENU_URL"), VolleyModule.getInstance().getImageLoader());
  }

  private void setToolBar() {
    setToolbar((Toolbar)findViewById(R.id.toolbar), ToolBarType.TYPE_BACK_ONLY);
    getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }
}
