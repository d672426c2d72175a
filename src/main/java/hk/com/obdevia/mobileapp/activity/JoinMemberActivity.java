/*
 * Hosts the new-member join flow and keeps the entered form values in public fields, so they
 * survive switches between fragments. The fields are written to the saved-state bundle and read
 * back when the activity is recreated. Every creation replaces content_layout with
 * JoinUsStepOneFragment after clearing the back stack.
 */
package hk.com.obdevia.mobileapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.fragment.JoinUsStepOneFragment;

public class JoinMemberActivity extends BaseActivity {

  public String userFirstName;
  public String userLastName;
  /**
   * -1 marks an int choice not yet made, until the user picks one or a restore sets it.
   */
  public int userTitle = -1;
  public String contactNumber;
  public String email;
  public String monthOfBirth;
  public int occupation = -1;
  public int education = -1;
  public int subscribed = -1;
  public String password;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("robin", "JoinMemberActivity onCreate");

    // The keys mirror onSaveInstanceState exactly. An absent int key would come back as 0 rather
    // than -1.
    if (savedInstanceState != null) {
      Log.d("robin", "JoinMemberActivity savedInstanceState != null");
      userFirstName = savedInstanceState.getString("userFirstName");
      userLastName = savedInstanceState.getString("userLastName");
      userTitle = savedInstanceState.getInt("userTitle");
      contactNumber = savedInstanceState.getString("contactNumber");
      email = savedInstanceState.getString("email");
      monthOfBirth = savedInstanceState.getString("monthOfBirth");
      occupation = savedInstanceState.getInt("occupation");
      education = savedInstanceState.getInt("education");
      subscribed = savedInstanceState.getInt("subscribed");
      password = savedInstanceState.getString("password");

    }

    setContentView(R.layout.activity_join_member);

    setToolBar();

    // The flow restarts at step one even after recreation, while the restored values stay in the
    // fields.
    fragmentTransaction(new JoinUsStepOneFragment(), null, false);
  }

  private void setToolBar() {
    // Back-only toolbar, so no title or right-hand views are looked up and the title setters stay
    // unusable here.
    setToolbar((Toolbar)findViewById(R.id.toolbar), ToolBarType.TYPE_BACK_ONLY);
    getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // super lands in BaseActivity's empty override, so only these keys end up in the bundle.
    super.onSaveInstanceState(outState);
    Log.d("robin", "JoinMemberActivity onSaveInstanceState");
    outState.putString("userFirstName", this.userFirstName);
    outState.putString("userLastName", this.userLastName);
    outState.putInt("userTitle", this.userTitle);
    outState.putString("contactNumber", this.contactNumber);
    outState.putString("email", this.email);
    outState.putString("monthOfBirth", this.monthOfBirth);
    outState.putInt("occupation", this.occupation);
    outState.putInt("education", this.education);
    outState.putInt("subscribed", this.subscribed);
    outState.putString("password", this.password);
  }
}
