/*
 * Shows the account management screens through a navigation host and keeps the toolbar title in
 * step with the current destination. The delete-account destination gets its own title, and every
 * other destination gets the general account management title.
 */
package hk.com.obdevia.mobileapp.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import hk.com.obdevia.mobileapp.R;

public class AccountManagementActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_account_management);

    initViewAtLaunch();
  }

  private void initViewAtLaunch() {
    setupToolbar();
    // change string once navigated to destination
    NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
    // The toolbar must be set up first, because setToolBarTitleText does nothing until setToolbar
    // has recorded a type and looked up the title views.
    navController.addOnDestinationChangedListener((controller, destination, arguments) ->
        setToolBarTitleText(getString(destination.getId() == R.id.deleteAccountFragment ?
            R.string.account_management_delete_account : R.string.account_management_title)));
  }

  private void setupToolbar() {
    setToolbar((Toolbar) findViewById(R.id.toolbar), ToolBarType.TYPE_BACK_WITH_TITLE);
    getToolbar().setNavigationOnClickListener(view -> onBackPressed());
  }
}
