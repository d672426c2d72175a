/*
 * Walks the join flow from HomeActivity through SelectMemTypeActivity into JoinMemberActivity and
 * checks its four steps. It covers the toast each step shows for a faulty field, the alert after a
 * successful UReg.php post, and that the title, occupation and education choices survive going
 * back a step and on again. The zh test checks that list positions map to the zh codes, which skip
 * some numbers. In each walk row the values for the listed fields come first and the toast
 * expected after pressing the button comes last.
 */
package hk.com.obdevia.mobileapp.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cms.CmsServer;
import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.JoinMemberActivity;
import hk.com.obdevia.mobileapp.activity.SelectMemTypeActivity;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;

public class RegistrationTest extends AppTestCase {

    @Test
    public void joinNowThenNewMemberRunsFourStepsAndRegisters() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_join_now_textview).performClick();
        // getNextStartedActivity takes the menu entry's intent off the queue, so the following
        // startNext gets the activity started by button_join_now.
        assertEquals(SelectMemTypeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.button_join_now).performClick();
        SelectMemTypeActivity select = startNext(SelectMemTypeActivity.class);
        // new_mem_rl takes the new-member path; the UReg.php form checked below has no OMC field.
        select.findViewById(R.id.new_mem_rl).performClick();
        JoinMemberActivity join = startNext(JoinMemberActivity.class);

        toStepFourAndBackAgain(join, "new.member@example.com");
        // Step 4 checks the subscribe box before the terms box: with neither ticked only
        // no_select_subscribe appears, and after ticking subscribe no_select_term_conditions does.
        expectToast(join, R.id.submit_button, R.string.no_select_subscribe);
        click(join, R.id.subscribe_checkbox);
        expectToast(join, R.id.submit_button, R.string.no_select_term_conditions);
        ((CheckBox) view(join, R.id.terms_conditions_checkbox)).setChecked(true);
        click(join, R.id.submit_button);
        // Pressing OK on the register_success alert finishes JoinMemberActivity.
        awaitAlert(join, R.string.register_success).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(join.isFinishing());
        assertNull(cms.lastForm("UReg.php").get("OMC"));
        CmsServer.Member m = cms.member("new.member@example.com");
        assertNotNull(m);
        assertEquals("Tai Man", m.firstName);
        // Miss, Blue collar, Secondary: the choices kept on the way back and forth
        assertEquals(4, m.title);
        assertEquals(4, m.occupation);
        assertEquals(4, m.education);
        // agreePromotion 1 follows from ticking subscribe_checkbox.
        assertEquals(1, m.agreePromotion);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void chineseChoicesKeepTheirCodesOnReturningToAStep() {
        PreferenceUtil.setPref(RuntimeEnvironment.getApplication(), "LANGUAGE_KEY", "zh");
        JoinMemberActivity join = Robolectric.buildActivity(JoinMemberActivity.class).setup().get();
        toStepFourAndBackAgain(join, "zh.member@example.com");
        // The zh education array has only four entries, so the 4th is its last.
        assertEquals(4, join.getResources().getStringArray(R.array.education).length);
        // the zh lists have no Miss and no Secondary: their 4th entries are code 5
        assertEquals(5, join.userTitle);
        assertEquals(4, join.occupation);
        assertEquals(5, join.education);
    }

    @Test
    public void stepOneAndTwoShowOneToastPerFault() {
        JoinMemberActivity join = Robolectric.buildActivity(JoinMemberActivity.class).setup().get();
        int[] fields = {R.id.email_edittext, R.id.confirm_email_edittext, R.id.password_edittext,
                R.id.confirm_password_edittext};
        // One fault is reported per press, in field order. A blank e-mail counts as missing, and
        // the all-digit 12345678 is refused as a password while abcd1234 passes.
        walk(join, fields, R.id.continue_button, new Object[][]{
                {" ", "", "", "", R.string.no_email},
                {"abc", "", "", "", R.string.email_invalid},
                {"a@b.c", "", "", "", R.string.no_confirm_email},
                {"a@b.c", "x@b.c", "", "", R.string.email_not_match},
                {"a@b.c", "a@b.c", "", "", R.string.no_password},
                {"a@b.c", "a@b.c", "12345678", "", R.string.invalid_password},
                {"a@b.c", "a@b.c", "abcd1234", "", R.string.no_confirm_password},
                {"a@b.c", "a@b.c", "abcd1234", "abcd1235", R.string.password_not_match}});
        // With the confirm password matching, step 1 passes and step 2 appears.
        type(join, R.id.confirm_password_edittext, "abcd1234");
        click(join, R.id.continue_button);

        // In step 2 the title is checked first, before any text field.
        expectToast(join, R.id.continue_button, R.string.no_title);
        pick(join, R.id.title_editText, 0);
        // A seven-digit contact number and one with a letter are both contact_no_invalid; eight
        // digits pass, and then the month is required.
        walk(join, new int[]{R.id.first_name_editText, R.id.last_name_editText, R.id.contact_no_editText},
                R.id.continue_button, new Object[][]{
                        {"", "", "", R.string.no_first_name},
                        {"Tai Man", "", "", R.string.no_last_name},
                        {"Tai Man", "Wong", "", R.string.no_contact_no},
                        {"Tai Man", "Wong", "1234567", R.string.contact_no_invalid},
                        {"Tai Man", "Wong", "1234567a", R.string.contact_no_invalid},
                        {"Tai Man", "Wong", "12345678", R.string.no_month_of_birth}});
        // Counting January as 0, position 4 of the month list is May.
        pick(join, R.id.month_of_birth_editText, 4);
        click(join, R.id.continue_button);
        assertEquals("May", join.monthOfBirth);
        // The occupation field shows that step 3 is now on screen.
        assertNotNull(view(join, R.id.occupation_edittext));
    }

    /** Steps 1 to 3, then back to step 2 and on again: step 3 is made anew and restores its choices. */
    private static void toStepFourAndBackAgain(JoinMemberActivity join, String email) {
        type(join, R.id.email_edittext, email);
        type(join, R.id.confirm_email_edittext, email);
        type(join, R.id.password_edittext, "Secret123");
        type(join, R.id.confirm_password_edittext, "Secret123");
        click(join, R.id.continue_button);
        // The English test expects codes 4, 4, 4 from this same call and the zh test 5, 4, 5.
        fillDetailsThenBackAndOn(join, 3);
        // The submit button shows that step 4 was reached.
        assertNotNull(view(join, R.id.submit_button));
    }
}
