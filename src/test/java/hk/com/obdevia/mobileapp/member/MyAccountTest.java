/*
 * Drives the member's account screens end to end on a signed-in HomeActivity, and checks both the
 * UI and what reached the cms server object. Each test creates its own member and signs in. It
 * then moves from MyAccountFragment to MyAccountSettingFragment through the toolbar's right text,
 * and waits with waitFor for each answer before asserting. A photo comes either from a content Uri
 * registered on the shadow ContentResolver or from a file written where the camera intent's output
 * Uri points. The shared helpers okLogsOut and changePassword close the account-no-right dialog
 * and fill the change password dialog.
 */
package hk.com.obdevia.mobileapp.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.fragment.HomeFragment;
import hk.com.obdevia.mobileapp.fragment.MyAccountFragment;
import hk.com.obdevia.mobileapp.fragment.MyAccountSettingFragment;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;
import hk.com.obdevia.mobileapp.utils.Setting;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;

/** My account, edit profile (gallery and camera photo), change password; Result 6 logs out. */
public class MyAccountTest extends AppTestCase {

    @Test
    public void myAccountShowsMemberAndGalleryPhotoEditIsShownAfterProfileRefresh() throws Exception {
        String email = newMember(2);
        HomeActivity home = signIn(email, PASSWORD);
        home.findViewById(R.id.button_my_account).performClick();
        // The fragment may appear only after the click returns, so the test waits before reading
        // its text views.
        waitFor("my account", () -> shown(home) instanceof MyAccountFragment);
        assertEquals("Wing Lee", text(home, R.id.my_account_name));
        // The member code only has to appear somewhere inside the text, so any label around it
        // does not matter.
        assertTrue(text(home, R.id.my_account_member_code).contains(cms.member(email).memberCode));

        // On My account the toolbar's right text opens the profile editor; on the editor the same
        // view saves and returns.
        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("edit profile", () -> shown(home) instanceof MyAccountSettingFragment);
        assertEquals(email, text(home, R.id.email_textview));
        type(home, R.id.my_account_setting_firstname_edittext, "Siu Wing");
        Uri photo = Uri.parse("content://hk.com.obdevia.test/photo.png");
        byte[] png = png();
        // The shadow resolver hands out a new stream of the same PNG bytes on every open of this
        // Uri, so the app may read it more than once.
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
        // Item 1 of the photo prompt is the gallery, which starts an activity for result instead
        // of picking anything itself.
        pick(home, R.id.edit_profile_pic_button, 1); // the photo prompt's gallery
        // The started gallery intent is answered as if the user chose the registered Uri;
        // receiveResult takes that same intent so the result reaches the request the app made.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor("photo shown", () -> ((ImageView) home.findViewById(R.id.user_profile_image)).getDrawable() != null);

        // Saving from the editor posts Modifyuser.php and goes back to My account.
        home.findViewById(R.id.toolbar_right_text).performClick();
        // My account refreshes the profile: the new name there, the new photo in the drawer
        waitFor("my account refreshed", () -> shown(home) instanceof MyAccountFragment && "Siu Wing Lee".equals(text(home, R.id.my_account_name)));
        // The form's PH field is non-empty once a photo has been chosen.
        assertTrue(cms.lastForm("Modifyuser.php").get("PH").length() > 0);
        assertEquals("Siu Wing", cms.member(email).firstName);
        // The server side kept the uploaded picture under a path starting with member/.
        assertTrue(cms.member(email).profilePicture.startsWith("member/"));
        // A BitmapDrawable is required, not just any drawable, so the drawer must show a decoded
        // picture.
        waitFor("drawer photo", () -> ((ImageView) home.findViewById(R.id.menu_user_image)).getDrawable() instanceof BitmapDrawable);

        // A second edit of the newsletter alone keeps the first edit's name
        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("edit again", () -> shown(home) instanceof MyAccountSettingFragment);
        home.findViewById(R.id.unsubscribe_checkbox).performClick();
        home.findViewById(R.id.toolbar_right_text).performClick();
        // Clicking unsubscribe_checkbox drives agreePromotion to 0 on the server, which marks this
        // second save as done.
        waitFor("newsletter saved", () -> cms.member(email).agreePromotion == 0);
        assertEquals("Siu Wing", cms.member(email).firstName);
    }

    @Test
    public void cameraPhotoIsUploadedAndTheChangedPasswordSignsIn() throws Exception {
        String email = newMember(2);
        HomeActivity home = signIn(email, PASSWORD);
        // Shows My account directly instead of through the home button; idle lets the transaction
        // and its loading run before the toolbar is clicked.
        home.fragmentTransaction(new MyAccountFragment(), null, false);
        idle();
        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("edit profile", () -> shown(home) instanceof MyAccountSettingFragment);

        // A new process reads Setting's paths afresh; AppTestCase renews only the singletons
        Setting.SD_IMAGE_PATH = home.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // The package manager is given an activity for ACTION_IMAGE_CAPTURE, so a resolve of the
        // camera intent finds one in the test environment.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = shadowOf(home.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.camera", "Camera"));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        pick(home, R.id.edit_profile_pic_button, 0); // the photo prompt's camera
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        // The app names the photo's target as EXTRA_OUTPUT, a content Uri from its FileProvider
        // rather than a file path.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("hk.com.obdevia.mobileapp.fileprovider", output.getAuthority());
        // The camera app writes the picture where the Uri points (the provider's "pictures" root)
        Files.write(new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), png());
        // The stored language (zh) differs from the one the screen came back in: it is put back
        PreferenceUtil.setPref(home, "LANGUAGE_KEY", "zh");
        // The camera result carries no data Intent, so the picture can only be reached through the
        // output Uri.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor("photo shown", () -> ((ImageView) home.findViewById(R.id.user_profile_image)).getDrawable() != null);
        // After the result, my_account resolves to its zh text, showing that the stored language
        // was applied again.
        assertEquals("我的帳戶", home.getString(R.string.my_account));
        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("back to my account", () -> shown(home) instanceof MyAccountFragment);
        // idle lets the Modifyuser.php post finish; here PH only has to be present.
        idle();
        assertTrue(cms.lastForm("Modifyuser.php").containsKey("PH"));

        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("edit profile", () -> shown(home) instanceof MyAccountSettingFragment);
        // Changed45 differs by one character from the new password Changed456, so the dialog
        // refuses with password_not_match and stays open for a second try.
        Dialog dialog = changePassword(home, "Changed45");
        assertEquals(home.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        ((ObdeViaEditText) dialog.findViewById(R.id.confirm_new_password_edittext)).setText("Changed456");
        dialog.findViewById(R.id.change_password_button).performClick();
        waitFor("password changed", () -> !dialog.isShowing());
        // signIn returns null when signing in fails, so the old password is refused and the new
        // one accepted.
        assertNull(signIn(email, PASSWORD));
        assertNotNull(signIn(email, "Changed456"));
    }

    /** The zh education list has no code 4: code 5 is its 4th item, on load and on save. */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void zhEducationMapsBothWaysAndANewsletterChangeAloneIsSent() {
        // LANGUAGE_KEY is stored before the member signs in, so the screens built afterwards use
        // zh together with the zh-rTW resources.
        PreferenceUtil.setPref(RuntimeEnvironment.getApplication(), "LANGUAGE_KEY", "zh");
        String email = newMember(5);
        HomeActivity home = signIn(email, PASSWORD);
        home.fragmentTransaction(new MyAccountSettingFragment(), null, false);
        idle();
        // Education code 5 shows as the 4th and last zh item instead of looking for a code 4.
        assertEquals("其他", fieldText(home, R.id.my_account_setting_education_edittext));
        assertEquals("太太", fieldText(home, R.id.my_account_setting_title_edittext));
        home.findViewById(R.id.unsubscribe_checkbox).performClick();
        // Only the newsletter changed, yet the post still carries the mapped codes: the 4th zh
        // item goes back as ED 5, not as its position 4.
        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("saved", () -> cms.member(email).agreePromotion == 0);
        Map<String, String> form = cms.lastForm("Modifyuser.php");
        assertEquals("5", form.get("ED"));
        // Title code 2 is sent back unchanged.
        assertEquals("2", form.get("TL"));
    }

    @Test
    public void accountNoRightOnCouponsHistoryOrProfileShowsTheMessageAndLogsOut() {
        String email = newMember(2);
        HomeActivity home = signIn(email, PASSWORD);
        // Setting vc to this value makes the next member call answer with account no right, which
        // okLogsOut checks.
        cms.member(email).vc = "000000x";
        home.findViewById(R.id.button_e_coupon).performClick();
        okLogsOut(home, "coupons");
        // After the logout the home screen shows Sign in again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_sign_in).getVisibility());

        // Each part signs in afresh because the part before it logged the member out.
        home = signIn(email, PASSWORD);
        cms.member(email).vc = "000000x";
        tab(home, R.id.tab_bar_button_history);
        okLogsOut(home, "history");

        home = signIn(email, PASSWORD);
        cms.member(email).vc = "000000x";
        home.fragmentTransaction(new MyAccountFragment(), null, false);
        okLogsOut(home, "my account");

        // From the editor opened on My account: the logout ends on Home with Sign in
        for (int call = 0; call < 2; call++) {
            HomeActivity account = signIn(email, PASSWORD);
            account.fragmentTransaction(new MyAccountFragment(), null, false);
            idle();
            account.findViewById(R.id.toolbar_right_text).performClick();
            waitFor("edit profile", () -> shown(account) instanceof MyAccountSettingFragment);
            // vc is changed only after the editor is open, so opening succeeds and the refusal
            // comes from the save or the password change.
            cms.member(email).vc = "000000x";
            // Call 0 saves a changed last name through Modifyuser; call 1 sends the change
            // password dialog through ChangePwd.
            if (call == 0) {
                type(account, R.id.my_account_setting_lastname_edittext, "Cheung");
                account.findViewById(R.id.toolbar_right_text).performClick();
            } else {
                changePassword(account, "Changed456");
            }
            okLogsOut(account, call == 0 ? "Modifyuser" : "ChangePwd");
            // The logout leaves both the editor and My account and ends on HomeFragment.
            assertTrue(shown(account) instanceof HomeFragment);
            assertEquals(View.VISIBLE, account.findViewById(R.id.button_sign_in).getVisibility());
        }
    }

    /** The account-no-right dialog shows the server's message; OK logs the member out. */
    private static void okLogsOut(HomeActivity home, String what) {
        // A one-element array lets the wait's lambda keep the dialog it found, because a lambda
        // can't assign a local variable.
        AlertDialog[] alert = new AlertDialog[1];
        // The wait passes only once the latest dialog is a showing AlertDialog whose message has
        // text; the assignment inside the condition keeps that dialog.
        waitFor(what + " answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && (alert[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing()
                && ((TextView) alert[0].findViewById(android.R.id.message)).length() > 0);
        // what is used as the assertion message, so a failure names which call was refused.
        assertEquals(what, "account no right", ((TextView) alert[0].findViewById(android.R.id.message)).getText().toString());
        alert[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the logout started by OK run before the login state is read.
        idle();
        assertFalse(what, DatabaseOperation.getDatabaseOperation().isLogin());
    }

    /** The change password dialog, filled (new password Changed456) and sent. */
    private static Dialog changePassword(HomeActivity home, String confirm) {
        // The editor's button opens the dialog, and the latest dialog is taken to be that one.
        home.findViewById(R.id.change_password_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ObdeViaEditText) dialog.findViewById(R.id.old_password_edittext)).setText(PASSWORD);
        ((ObdeViaEditText) dialog.findViewById(R.id.new_password_edittext)).setText("Changed456");
        ((ObdeViaEditText) dialog.findViewById(R.id.confirm_new_password_edittext)).setText(confirm);
        // Because it is looked up on the dialog, this is the dialog's own send button, not the
        // editor's button with the same id.
        dialog.findViewById(R.id.change_password_button).performClick();
        // The dialog is returned so callers can check whether it closed, or correct a field and
        // send again.
        return dialog;
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 40 RGB image with every pixel zero (black) is encoded as PNG into a new array on
        // each call.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
