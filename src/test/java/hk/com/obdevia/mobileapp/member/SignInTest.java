/*
 * Checks SignInActivity: signing in with the remember-id box, the toast for each faulty field, the
 * server's message for a wrong password, and the forgot password dialog's post to ForgotPwd.php.
 * Results are read back from DatabaseOperation's login state, the drawer, the stored preferences
 * and the forms saved by cms.
 */
package hk.com.obdevia.mobileapp.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cms.CmsServer;
import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.SignInActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;

public class SignInTest extends AppTestCase {

    @Test
    public void signInRemembersTheIdAndTheDrawerShowsTheMember() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.button_sign_in).performClick();
        SignInActivity signIn = startNext(SignInActivity.class);
        // save_id is ticked before signing in, so the e-mail is kept for the next sign-in screen.
        click(signIn, R.id.save_id_checkbox);
        assertTrue(signIn(signIn, "member@example.com", "Member123"));
        // Pausing and resuming HomeActivity runs its resume path again after the sign-in, and the
        // drawer is read after that.
        home.pause().resume();

        assertTrue(DatabaseOperation.getDatabaseOperation().isLogin());
        assertEquals("Ka Ming", text(home.get(), R.id.menu_username_textview));
        // A new SignInActivity reads the kept e-mail and the box state from preferences.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.save_id_checkbox)).isChecked());
        assertEquals("member@example.com", fieldText(again, R.id.email_edittext));
        // the box keeps the e-mail only: no password is stored or filled in
        assertEquals("", fieldText(again, R.id.password_edittext));
        // With null as the default, getting an empty string shows the SAVE_PW key is written but
        // left empty.
        assertEquals("", PreferenceUtil.getString(again, "SAVE_PW", null));
    }

    @Test
    public void faultyInputGetsAToastAndAWrongPasswordTheServersMessage() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // One fault is reported per press, in field order; a password of a single space counts as
        // missing.
        walk(signIn, new int[]{R.id.email_edittext, R.id.password_edittext}, R.id.login_button, new Object[][]{
                {"", "Member123", R.string.no_email},
                {"member", "Member123", R.string.email_invalid},
                {"member@example.com", " ", R.string.no_password}});
        type(signIn, R.id.password_edittext, "Member124");
        click(signIn, R.id.login_button);
        // The wrong password reaches the server, and the server's message is shown as the toast
        // while the screen stays open.
        awaitToast("The password is not correct.");
        assertFalse(signIn.isFinishing());
        assertFalse(DatabaseOperation.getDatabaseOperation().isLogin());
    }

    @Test
    public void forgotPasswordPostsTheEmailAndShowsTheResetNotice() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.forgot_pw_textview);
        Dialog forgot = ShadowDialog.getLatestDialog();
        // The dialog's e-mail field is nested: content_edittext is found inside the view with id
        // email_edittext.
        EditText email = forgot.findViewById(R.id.email_edittext).findViewById(R.id.content_edittext);
        email.setText("");
        forgot.findViewById(R.id.confirm_btn).performClick();
        // An empty e-mail here gives email_invalid, not no_email.
        assertEquals(signIn.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());

        // the stand-in gives the member a new password
        CmsServer.Member m = cms.member("member@example.com");
        // The hash is taken before the request so a replaced password can be detected afterwards.
        String hash = m.passwordHash;
        email.setText("member@example.com");
        forgot.findViewById(R.id.confirm_btn).performClick();
        awaitAlert(signIn, R.string.reset_password_success);
        // The dialog closes once the reset succeeds.
        assertFalse(forgot.isShowing());
        // EM carries the plain e-mail.
        assertEquals("member@example.com", cms.lastForm("ForgotPwd.php").get("EM"));
        assertFalse(hash.equals(m.passwordHash));
    }
}
