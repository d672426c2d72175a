package hk.com.obdevia.mobileapp.member;

import static hk.com.obdevia.mobileapp.member.RegistrationTest.awaitAlert;
import static hk.com.obdevia.mobileapp.member.RegistrationTest.awaitToast;
import static hk.com.obdevia.mobileapp.member.RegistrationTest.click;
import static hk.com.obdevia.mobileapp.member.RegistrationTest.text;
import static hk.com.obdevia.mobileapp.member.RegistrationTest.type;
import static hk.com.obdevia.mobileapp.member.RegistrationTest.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

public class SignInTest extends AppTestCase {

    @Test
    public void signInRemembersTheIdAndTheDrawerShowsTheMember() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.button_sign_in).performClick();
        SignInActivity signIn = startNext(SignInActivity.class);
        type(signIn, R.id.email_edittext, "member@example.com");
        type(signIn, R.id.password_edittext, "Member123");
        click(signIn, R.id.save_id_checkbox);
        click(signIn, R.id.login_button);
        waitFor("signed in", signIn::isFinishing);
        home.pause().resume();

        assertTrue(DatabaseOperation.getDatabaseOperation().isLogin());
        assertEquals("Ka Ming", ((TextView) home.get().findViewById(R.id.menu_username_textview)).getText().toString());
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.save_id_checkbox)).isChecked());
        assertEquals("member@example.com", text(again, R.id.email_edittext));
        assertEquals("Member123", text(again, R.id.password_edittext));
    }

    @Test
    public void faultyInputGetsAToastAndAWrongPasswordTheServersMessage() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        walk(signIn, new int[]{R.id.email_edittext, R.id.password_edittext}, R.id.login_button, new Object[][]{
                {"", "Member123", R.string.no_email},
                {"member", "Member123", R.string.email_invalid},
                {"member@example.com", " ", R.string.no_password}});
        type(signIn, R.id.password_edittext, "Member124");
        click(signIn, R.id.login_button);
        awaitToast("The password is not correct.");
        assertFalse(signIn.isFinishing());
        assertFalse(DatabaseOperation.getDatabaseOperation().isLogin());
    }

    @Test
    public void forgotPasswordPostsTheEmailAndShowsTheResetNotice() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.forgot_pw_textview);
        Dialog forgot = ShadowDialog.getLatestDialog();
        EditText email = forgot.findViewById(R.id.email_edittext).findViewById(R.id.content_edittext);
        email.setText("");
        forgot.findViewById(R.id.confirm_btn).performClick();
        assertEquals(signIn.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());

        // the stand-in gives the member a new password: the seeded one is put back afterwards
        CmsServer.Member m = cms.member("member@example.com");
        String password = m.password;
        String hash = m.passwordHash;
        try {
            email.setText("member@example.com");
            forgot.findViewById(R.id.confirm_btn).performClick();
            awaitAlert(signIn, R.string.reset_password_success);
            assertFalse(forgot.isShowing());
            assertEquals("member@example.com", cms.lastForm("ForgotPwd.php").get("EM"));
            assertFalse(hash.equals(m.passwordHash));
        } finally {
            m.password = password;
            m.passwordHash = hash;
        }
    }
}
