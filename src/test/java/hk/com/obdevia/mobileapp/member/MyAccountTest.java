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
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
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
import hk.com.obdevia.mobileapp.activity.SignInActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.fragment.MyAccountFragment;
import hk.com.obdevia.mobileapp.fragment.MyAccountSettingFragment;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;
import hk.com.obdevia.mobileapp.utils.Setting;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;

/** My account, edit profile (gallery and camera photo), change password; Result 6 logs out. */
public class MyAccountTest extends AppTestCase {

    static final String PASSWORD = "Secret123";

    @Test
    public void myAccountShowsMemberAndGalleryPhotoEditIsShownAfterProfileRefresh() throws Exception {
        String email = newMember(2);
        HomeActivity home = signIn(email, PASSWORD);
        home.findViewById(R.id.button_my_account).performClick();
        waitFor("my account", () -> current(home) instanceof MyAccountFragment);
        assertEquals("Wing Lee", text(home, R.id.my_account_name));
        assertTrue(text(home, R.id.my_account_member_code).contains(cms.member(email).memberCode));

        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("edit profile", () -> current(home) instanceof MyAccountSettingFragment);
        assertEquals(email, text(home, R.id.email_textview));
        field(home, R.id.my_account_setting_firstname_edittext).setText("Siu Wing");
        Uri photo = Uri.parse("content://hk.com.obdevia.test/photo.png");
        byte[] png = png();
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
        choosePhoto(home, 1);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor("photo shown", () -> ((ImageView) home.findViewById(R.id.user_profile_image)).getDrawable() != null);

        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("back to my account", () -> current(home) instanceof MyAccountFragment);
        assertTrue(cms.lastForm("Modifyuser.php").get("PH").length() > 0);
        String picture = cms.member(email).profilePicture;
        assertEquals("Siu Wing", cms.member(email).firstName);
        assertTrue(picture.startsWith("member/"));

        home.callUpdateBasicInfo(true);
        waitFor("profile refresh", () -> DatabaseOperation.getDatabaseOperation().getUserModel().getUserProfileImage().endsWith(picture));
        home.findViewById(R.id.menu_username_textview).performClick();
        waitFor("my account again", () -> current(home) instanceof MyAccountFragment && "Siu Wing Lee".equals(text(home, R.id.my_account_name)));
    }

    @Test
    public void cameraPhotoIsUploadedAndTheChangedPasswordSignsIn() throws Exception {
        String email = newMember(2);
        HomeActivity home = signIn(email, PASSWORD);
        home.fragmentTransaction(new MyAccountFragment(), null, false);
        idle();
        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("edit profile", () -> current(home) instanceof MyAccountSettingFragment);

        // A new process reads Setting's paths afresh; AppTestCase renews only the singletons
        Setting.SD_IMAGE_PATH = home.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = shadowOf(home.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.camera", "Camera"));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        choosePhoto(home, 0);
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("hk.com.obdevia.mobileapp.fileprovider", output.getAuthority());
        // The camera app writes the picture where the Uri points (the provider's "pictures" root)
        Files.write(new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), png());
        // The stored language (zh) differs from the one the screen came back in: it is put back
        PreferenceUtil.setPref(home, "LANGUAGE_KEY", "zh");
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor("photo shown", () -> ((ImageView) home.findViewById(R.id.user_profile_image)).getDrawable() != null);
        assertEquals("我的帳戶", home.getString(R.string.my_account));
        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("back to my account", () -> current(home) instanceof MyAccountFragment);
        assertTrue(cms.lastForm("Modifyuser.php").containsKey("PH"));

        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("edit profile", () -> current(home) instanceof MyAccountSettingFragment);
        Dialog dialog = changePassword(home, "Changed45");
        assertEquals(home.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        ((ObdeViaEditText) dialog.findViewById(R.id.confirm_new_password_edittext)).setText("Changed456");
        dialog.findViewById(R.id.change_password_button).performClick();
        waitFor("password changed", () -> !dialog.isShowing());
        assertNull(signIn(email, PASSWORD));
        assertNotNull(signIn(email, "Changed456"));
    }

    /** The zh education list has no code 4: code 5 is its 4th item, on load and on save. */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void zhEducationMapsBothWaysAndANewsletterChangeAloneIsSent() {
        PreferenceUtil.setPref(RuntimeEnvironment.getApplication(), "LANGUAGE_KEY", "zh");
        String email = newMember(5);
        HomeActivity home = signIn(email, PASSWORD);
        home.fragmentTransaction(new MyAccountSettingFragment(), null, false);
        idle();
        assertEquals("其他", field(home, R.id.my_account_setting_education_edittext).getText().toString());
        assertEquals("太太", field(home, R.id.my_account_setting_title_edittext).getText().toString());
        home.findViewById(R.id.unsubscribe_checkbox).performClick();
        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("saved", () -> cms.member(email).agreePromotion == 0);
        Map<String, String> form = cms.lastForm("Modifyuser.php");
        assertEquals("5", form.get("ED"));
        assertEquals("2", form.get("TL"));
    }

    @Test
    public void accountNoRightOnCouponsHistoryOrProfileShowsTheMessageAndLogsOut() {
        String email = newMember(2);
        HomeActivity home = signIn(email, PASSWORD);
        cms.member(email).vc = "000000x";
        home.findViewById(R.id.button_e_coupon).performClick();
        okLogsOut(home, "coupons");
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_sign_in).getVisibility());

        home = signIn(email, PASSWORD);
        cms.member(email).vc = "000000x";
        tab(home, R.id.tab_bar_button_history);
        okLogsOut(home, "history");

        for (int call = 0; call < 2; call++) {
            HomeActivity account = signIn(email, PASSWORD);
            cms.member(email).vc = "000000x";
            account.fragmentTransaction(new MyAccountSettingFragment(), null, false);
            idle();
            if (call == 0) {
                field(account, R.id.my_account_setting_lastname_edittext).setText("Cheung");
                account.findViewById(R.id.toolbar_right_text).performClick();
            } else {
                changePassword(account, "Changed456");
            }
            okLogsOut(account, call == 0 ? "Modifyuser" : "ChangePwd");
        }
    }

    /** The account-no-right dialog shows the server's message; OK logs the member out. */
    private static void okLogsOut(HomeActivity home, String what) {
        AlertDialog[] alert = new AlertDialog[1];
        waitFor(what + " answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && (alert[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing()
                && ((TextView) alert[0].findViewById(android.R.id.message)).length() > 0);
        assertEquals(what, "account no right", ((TextView) alert[0].findViewById(android.R.id.message)).getText().toString());
        alert[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(what, DatabaseOperation.getDatabaseOperation().isLogin());
    }

    /** A member of the stand-in's own, so other tests keep the seeded one as it was. */
    static String newMember(int education) {
        String email = "m" + System.nanoTime() + "@example.com";
        String time = MyUtil.getCurrentTime();
        try {
            VolleyModule.postToServer(RuntimeEnvironment.getApplication(), Setting.URL_UReg, Setting.KEY_UReg,
                    new String[]{Setting.API_VERSION, "Wing", "Lee", "2", "61234567", email, "May", "3",
                            String.valueOf(education), "1", AESHelper.encrypt(MyUtil.generateMD5(PASSWORD)), time,
                            MyUtil.generateMD5(time, Setting.CC_UReg), "1"}, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        waitFor("member registered", () -> cms.member(email) != null);
        return email;
    }

    /** Signs in on the sign-in screen; the Home screen then, or null when refused. */
    static HomeActivity signIn(String email, String password) {
        // A phone has an ANDROID_ID, which the member requests send as UDID; Robolectric has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "h5b0a1b2c3d4e5f6");
        ShadowToast.reset();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        field(signIn, R.id.email_edittext).setText(email);
        field(signIn, R.id.password_edittext).setText(password);
        signIn.findViewById(R.id.login_button).performClick();
        waitFor("sign in answer", () -> signIn.isFinishing() || ShadowToast.getLatestToast() != null);
        if (!signIn.isFinishing()) {
            return null;
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Runs the looper until no loading dialog shows. */
    static void idle() {
        waitFor("loading to end", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.progress_bar) != null) {
                    return false;
                }
            }
            return true;
        });
    }

    static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ObdeViaEditText field(Activity activity, int id) {
        return (ObdeViaEditText) activity.findViewById(id);
    }

    /** The change password dialog, filled (new password Changed456) and sent. */
    private static Dialog changePassword(HomeActivity home, String confirm) {
        home.findViewById(R.id.change_password_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ObdeViaEditText) dialog.findViewById(R.id.old_password_edittext)).setText(PASSWORD);
        ((ObdeViaEditText) dialog.findViewById(R.id.new_password_edittext)).setText("Changed456");
        ((ObdeViaEditText) dialog.findViewById(R.id.confirm_new_password_edittext)).setText(confirm);
        dialog.findViewById(R.id.change_password_button).performClick();
        return dialog;
    }

    static void tab(HomeActivity home, int id) {
        home.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    /** The photo prompt: 0 camera, 1 gallery. */
    private static void choosePhoto(HomeActivity home, int item) {
        home.findViewById(R.id.edit_profile_pic_button).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
