/*
 * Common base for the app's activities, providing a custom toolbar, a swapper for the single
 * fragment container and a lazily built progress dialog. Subclasses call setContentView and then
 * setToolbar, which records the toolbar type and looks up the title and right-hand views. The
 * title, right-button and navigation-button setters depend on those views and do nothing until a
 * type is recorded. fragmentTransaction always replaces whatever is in content_layout, and
 * refreshToolbar lets the fragment now shown there reapply its own toolbar state.
 */
package hk.com.obdevia.mobileapp.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.fragment.BaseFragment;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

public class BaseActivity extends AppCompatActivity {

  public enum ToolBarType {
    TYPE_NORMAL, TYPE_BACK_WITH_TITLE, TYPE_BACK_ONLY
  }

  public enum NavigationButtonType {
    TYPE_MENU, TYPE_BACK
  }

  public enum TransactionAnimation {
    DEFAULT, ENTER_RIGHT, ENTER_RIGHT_FAST
  }

  /**
   * Null until setToolbar stores a type; the toolbar setters treat it as the sign that their views
   * have been looked up.
   */
  private ToolBarType mToolBarType;
  /**
   * Only set while the toolbar is TYPE_NORMAL and stays null otherwise, so isMenuButton then
   * reports false.
   */
  private NavigationButtonType mNavigationButtonType;
  private Toolbar mToolbar;
  private ImageView mTitleImage;
  private TextView mTitleText;
  private ImageView mTopRightButton;
  private TextView mTopRightText;

  public Toolbar getToolbar() {
    return mToolbar;
  }

  public void setToolbar(Toolbar toolbar, ToolBarType type) {
    if (toolbar != null && type != null) {
      mToolbar = toolbar;
      mToolBarType = type;

      // Display toolbar
      setSupportActionBar(mToolbar);
      // Hide system title bar
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      // Remove margin between navigation button & toolbar
      mToolbar.setContentInsetStartWithNavigation(0);
    }

    // TYPE_BACK_WITH_TITLE has no break, so after looking up its views it falls through into
    // TYPE_BACK_ONLY and also gets the back icon and status-bar handling. TYPE_NORMAL gets the
    // menu icon and no status-bar change.
    switch (type) {
      case TYPE_NORMAL:
        // Initialize views
        mTitleImage = mToolbar.findViewById(R.id.title_imageview);
        mTitleText = mToolbar.findViewById(R.id.title_textview);
        mTopRightButton = mToolbar.findViewById(R.id.toolbar_right_button);
        mTopRightText = mToolbar.findViewById(R.id.toolbar_right_text);
        setNavigationButtonType(NavigationButtonType.TYPE_MENU);
        break;
      case TYPE_BACK_WITH_TITLE:
        // Initialize views
        mTitleImage = mToolbar.findViewById(R.id.title_imageview);
        mTitleText = mToolbar.findViewById(R.id.title_textview);
        mTopRightButton = mToolbar.findViewById(R.id.toolbar_right_button);
        mTopRightText = mToolbar.findViewById(R.id.toolbar_right_text);
      case TYPE_BACK_ONLY:
        // Set navigation button as back button
        mToolbar.setNavigationIcon(R.drawable.back_button);
        // From Lollipop on, the window draws under a transparent status bar, so the toolbar is
        // made taller by the status-bar height and padded at the top by the same amount. For
        // example, a 24 px status bar and a 56 px toolbar give an 80 px toolbar whose content
        // starts 24 px down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          Window window = getWindow();
          // Clear FLAG_TRANSLUCENT_STATUS flag
          window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
          // Set SYSTEM_UI_FLAG_LAYOUT_STABLE and SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
          // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
          window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
          // finally change the color
          window.setStatusBarColor(Color.TRANSPARENT);
          // Set padding for toolbar.
          mToolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyUtil.getStatusBarHeight(this) + MyUtil.getToolBarHeight(this)));
          mToolbar.setPadding(0, MyUtil.getStatusBarHeight(this), 0, 0);
        }
        break;
    }
  }

  /**
   * Shows an icon in the right-hand slot and hides the text. Only TYPE_NORMAL and
   * TYPE_BACK_WITH_TITLE look these views up, so callers use one of those types.
   */
  public void setToolBarRightButtonImage(int resId, View.OnClickListener listener) {
    if (mToolBarType != null) {
      mTopRightButton.setVisibility(View.VISIBLE);
      mTopRightText.setVisibility(View.GONE);
      mTopRightButton.setImageResource(resId);
      mTopRightButton.setOnClickListener(listener);
    }
  }

  public void setToolBarRightButtonText(int resId, View.OnClickListener listener) {
    if (mToolBarType != null) {
      // INVISIBLE rather than GONE keeps the icon's space in the layout while the text is shown.
      mTopRightButton.setVisibility(View.INVISIBLE);
      mTopRightText.setVisibility(View.VISIBLE);
      mTopRightText.setText(resId);
      mTopRightText.setOnClickListener(listener);
    }
  }

  /**
   * Hides both right-hand views and drops their listeners, so neither can still fire its previous
   * action.
   */
  public void dismissToolBarRightButton() {
    if (mToolBarType != null) {
      mTopRightButton.setVisibility(View.INVISIBLE);
      mTopRightText.setVisibility(View.GONE);
      mTopRightButton.setOnClickListener(null);
      mTopRightText.setOnClickListener(null);
    }
  }

  /**
   * A null title switches back to the title image and clears the text to the empty_field string.
   */
  public void setToolBarTitleText(String titleText) {
    if (mToolBarType != null) {
      if (titleText != null) {
        mTitleImage.setVisibility(View.GONE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(titleText);
      } else {
        mTitleText.setVisibility(View.GONE);
        mTitleImage.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.empty_field);
      }
    }
  }

  /**
   * Asks the fragment now in content_layout to reapply its toolbar if it is a BaseFragment. Any
   * other fragment, or an empty container, leaves the toolbar as it is.
   */
  public void refreshToolbar() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
    if (fragment instanceof BaseFragment) {
      ((BaseFragment) fragment).setToolBar();
    }
  }

  /**
   * Maps a positive brand id from Setting to that brand's title string. Zero or a negative id
   * shows the title image instead, the same as a null title in setToolBarTitleText.
   */
  public void setToolBarTitleTextByBrandId(int brandId) {
    if (mToolBarType != null) {
      if (brandId > 0) {
        int titleId = 0;
        mTitleImage.setVisibility(View.GONE);
        mTitleText.setVisibility(View.VISIBLE);
        switch (brandId) {
          case Setting.OUR_BRANDS_ALL_BRANDS:
            titleId = R.string.shop_list;
            break;
          case Setting.OUR_BRANDS_ITALIAN_TOMATO:
            titleId = R.string.cake_shop;
            break;
          case Setting.OUR_BRANDS_ITALIAN_TOMATO_CAFE:
            titleId = R.string.italian_tomato_cafe;
            break;
          case Setting.OUR_BRANDS_YUMENIYA:
            titleId = R.string.yumemiya;
            break;
          case Setting.OUR_BRANDS_ITALIAN_TOMATO_PIZZERIA:
            titleId = R.string.pizzeria;
            break;
          case Setting.OUR_BRANDS_FARI_BEURRE:
            titleId = R.string.fari_beurre;
            break;
        }
        mTitleText.setText(titleId);
      } else {
        mTitleText.setVisibility(View.GONE);
        mTitleImage.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.empty_field);
      }
    }
  }

  public void setNavigationButtonType(NavigationButtonType type) {
    // Only a TYPE_NORMAL toolbar switches between the menu and back icons. Back-only toolbars keep
    // their back icon, and the stored button type is left unchanged.
    if (mToolBarType == ToolBarType.TYPE_NORMAL) {
      if (type == NavigationButtonType.TYPE_MENU) {
        mToolbar.setNavigationIcon(R.drawable.menu_button);
      } else if (type == NavigationButtonType.TYPE_BACK) {
        mToolbar.setNavigationIcon(R.drawable.back_button);
      }
      mNavigationButtonType = type;
    }
  }

  public boolean isMenuButton() {
    return mNavigationButtonType == NavigationButtonType.TYPE_MENU;
  }

  public void fragmentTransaction(Fragment fragment, Bundle arguments, boolean addToBackStack) {
    fragmentTransaction(fragment, arguments, addToBackStack, TransactionAnimation.DEFAULT);
  }

  /**
   * Replaces the fragment in content_layout. The optional slide animations are given in enter,
   * exit, pop-enter, pop-exit order, and DEFAULT sets no custom animation.
   */
  public void fragmentTransaction(Fragment fragment, Bundle arguments, boolean addToBackStack, TransactionAnimation transactionAnimation) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    if (transactionAnimation == TransactionAnimation.ENTER_RIGHT) {
      ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    } else if (transactionAnimation == TransactionAnimation.ENTER_RIGHT_FAST) {
      ft.setCustomAnimations(R.anim.slide_in_right_fast, R.anim.slide_out_left_fast, R.anim.slide_in_left_fast, R.anim.slide_out_right_fast);
    }
    if (arguments != null) {
      fragment.setArguments(arguments);
    }
    if (addToBackStack) {
      ft.addToBackStack(null);
    } else {
      // Without a back stack entry, the whole stack is popped at once so the new fragment becomes
      // the root. HomeActivity then also restores the menu icon and unlocks its drawer.
      fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      if (this instanceof HomeActivity) {
        setNavigationButtonType(BaseActivity.NavigationButtonType.TYPE_MENU);
        ((HomeActivity) this).unlockDrawerLayout();
      }
    }
    ft.replace(R.id.content_layout, fragment);
    // Set transition to TRANSIT_NONE
    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
    // commitAllowingStateLoss lets the commit go through even after state has been saved, where a
    // plain commit would throw.
    ft.commitAllowingStateLoss();
  }

  // Instance state is intentionally not saved
  @Override
  protected void onSaveInstanceState(Bundle outState) {
  }

  // Progress dialog
  private AlertDialog mProgressDialog;

  /**
   * Builds the dialog once per activity and reuses it afterwards. Back presses and outside taps
   * cannot cancel it, so it stays up until dismissLoadingProgressDialog runs. Before Lollipop the
   * bar gets the loading_spinner drawable.
   */
  private AlertDialog getProgressDialog() {
    if (mProgressDialog == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      View view = View.inflate(this, R.layout.layout_progress_dialog, null);
      builder.setView(view);
      builder.setCancelable(false);
      mProgressDialog = builder.create();
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_spinner));
      }
    }
    return mProgressDialog;
  }

  public void showLoadingProgressDialog() {
    getProgressDialog().show();
  }

  /**
   * Dismisses the dialog only while it is showing. Any exception from dismiss is printed and
   * swallowed, so callers need no handling.
   */
  public void dismissLoadingProgressDialog() {
    AlertDialog dialog = getProgressDialog();
    if (dialog.isShowing()) {
      try {
        dialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
