/*
 * Drives the existing-member join flow, from the member-type choice through to registration. Step
 * one looks up the old membership by e-mail or phone, step two takes the app account's e-mail and
 * password, and the next steps take personal details before submission. The old member code found
 * in step one is kept on the activity and sent with the registration form, and the server record
 * is then checked. The field checks use walk, which fills the given fields row by row, taps the
 * button and expects each row's message.
 */
package hk.com.obdevia.mobileapp.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cms.CmsServer;
import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.ExistingMemberJoinActivity;
import hk.com.obdevia.mobileapp.activity.SelectMemTypeActivity;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;

public class ExistingMemberJoinTest extends AppTestCase {

    @Test
    public void registeredMemberIsCheckedThenJoinsWithTheOldMemberCode() {
        SelectMemTypeActivity select = Robolectric.buildActivity(SelectMemTypeActivity.class).setup().get();
        select.findViewById(R.id.registered_mem_rl).performClick();
        ExistingMemberJoinActivity join = startNext(ExistingMemberJoinActivity.class);

        // step 1: CheckMem, an unknown e-mail gets the server's message
        type(join, R.id.email_edittext, "nobody@example.com");
        click(join, R.id.continue_button);
        // An unknown e-mail shows the server's own message as a toast, and the flow stays on step
        // one.
        awaitToast("No membership record matches these details.");
        // The e-mail field is cleared so that the lookup uses the phone number alone.
        type(join, R.id.email_edittext, "");
        type(join, R.id.phone_number_edittext, "98765432");
        click(join, R.id.continue_button);
        waitFor("step 2", () -> view(join, R.id.password_edittext) != null);
        // A matching phone number moves to step two and stores the old member code on the
        // activity.
        assertEquals("OM20190001", join.oldMemberCode);

        // step 2: e-mail and password of the app account
        int[] fields = {R.id.email_edittext, R.id.password_edittext, R.id.confirm_password_edittext};
        // Each row fixes only the first failing check, in order: empty e-mail, bad e-mail, no
        // password, weak password, no confirmation, then a mismatch.
        walk(join, fields, R.id.continue_button, new Object[][]{
                {"", "", "", R.string.no_email},
                {"old", "", "", R.string.email_invalid},
                {"old.member@example.com", "", "", R.string.no_password},
                {"old.member@example.com", "abcdefg", "", R.string.invalid_password},
                {"old.member@example.com", "Secret123", "", R.string.no_confirm_password},
                {"old.member@example.com", "Secret123", "Secret12", R.string.password_not_match}});
        type(join, R.id.confirm_password_edittext, "Secret123");
        click(join, R.id.continue_button);

        // steps 3 to 5, with a return to step 3 that keeps the answers
        fillDetailsThenBackAndOn(join, 6);
        // Ticking unsubscribe is what makes the member's agreePromotion 0 on the server.
        click(join, R.id.unsubscribe_checkbox);
        ((CheckBox) view(join, R.id.terms_conditions_checkbox)).setChecked(true);
        click(join, R.id.submit_button);
        awaitAlert(join, R.string.register_success).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(join.isFinishing());
        // The old member code goes out as OMC on UReg.php, and the server keeps it as both the old
        // and the new member code.
        assertEquals("OM20190001", cms.lastForm("UReg.php").get("OMC"));
        CmsServer.Member m = cms.member("old.member@example.com");
        assertEquals("OM20190001", m.oldMemberCode);
        assertEquals("OM20190001", m.memberCode);
        assertEquals(7, m.occupation);
        assertEquals(4, m.education);
        assertEquals(0, m.agreePromotion);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void chineseEducationKeepsItsCodeOnReturningToStepFour() {
        // The language is stored as Chinese and the zh-rTW qualifier is set, so the join screen
        // builds its lists from the Chinese resources.
        PreferenceUtil.setPref(RuntimeEnvironment.getApplication(), "LANGUAGE_KEY", "zh");
        ExistingMemberJoinActivity join = Robolectric.buildActivity(ExistingMemberJoinActivity.class).setup().get();
        type(join, R.id.phone_number_edittext, "98765432");
        click(join, R.id.continue_button);
        waitFor("step 2", () -> view(join, R.id.password_edittext) != null);
        type(join, R.id.email_edittext, "old.member@example.com");
        type(join, R.id.password_edittext, "Secret123");
        type(join, R.id.confirm_password_edittext, "Secret123");
        click(join, R.id.continue_button);
        // the zh list has no Secondary: its 4th entry is code 5, shown again on the way back
        fillDetailsThenBackAndOn(join, 3);
        // Picking the fourth Chinese entry stores education code 5, and going back and forward
        // keeps that code and not the position.
        assertEquals(5, join.education);
    }

    @Test
    public void stepOneNeedsNetworkAndAValidEmailOrPhone() {
        ExistingMemberJoinActivity join = Robolectric.buildActivity(ExistingMemberJoinActivity.class).setup().get();
        // Each row fails before any request is sent: a blank e-mail counts as empty, and the phone
        // must be numeric and of the right length.
        walk(join, new int[]{R.id.email_edittext, R.id.phone_number_edittext}, R.id.continue_button, new Object[][]{
                {" ", "", R.string.fill_at_least_one_field},
                {"nobody", "", R.string.email_invalid},
                {"", "9876543", R.string.invalid_phone},
                {"a@b.c", "9876543a", R.string.invalid_phone}});
        // With no active network, even a valid entry stops at the no_network toast, so this check
        // comes after the field checks.
        shadowOf((ConnectivityManager) join.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        expectToast(join, R.id.continue_button, R.string.no_network);
        // nothing passed, so nothing was kept or sent
        assertNull(join.oldEmail);
    }
}
