/*
 * Drives SplashActivity against the cms server object held by AppTestCase, covering the update
 * prompt in its optional and forced forms, push-token registration at launch, and the profile
 * refresh for a member who is already signed in. Each test first shapes the server's data, then
 * launches, then waits on the asynchronous outcome with waitFor. The helpers take the splash past
 * the permission prompt, find the update dialog by its title, and replay signed-in member calls
 * through VolleyModule, so the member tables hold rows before a launch.
 */
package hk.com.obdevia.mobileapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cms.CmsServer;
import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

public class SplashActivityTest extends AppTestCase {

    private static final String EMAIL = "member@example.com";

    @Test
    public void optionalUpdatePromptCanBeDeclinedForThatVersion() {
        // A CVFU of "2" gives the prompt a decline button, and declining must store this CVV value
        // under IGNORE_VERSION.
        cms.CVV = "99.0";
        cms.CVFU = "2";
        SplashActivity splash = launch();
        updatePrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After a decline the splash still goes on to HomeActivity, which startNext takes as the
        // next started activity.
        startNext(HomeActivity.class);
        assertEquals("99.0", PreferenceUtil.getString(splash, "IGNORE_VERSION", ""));
    }

    @Test
    public void forcedUpdatePromptOnlyOpensTheDownloadLink() {
        cms.CVV = "99.0";
        // With CVFU "1" the negative button is hidden, so the download link is the only way out
        // and the splash finishes.
        cms.CVFU = "1";
        SplashActivity splash = launch();
        AlertDialog prompt = updatePrompt();
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Other started activities may be queued ahead of the browser intent, so the loop drains
        // them until it reaches the ACTION_VIEW one. If none comes, getNextStartedActivity returns
        // null and the loop fails the test.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(next.getAction()));
        assertEquals(cms.CVDL, next.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchRegistersThePushToken() {
        // Taking the size before launch lets the wait detect the registration this launch adds,
        // whatever the list held already.
        int before = cms.tokens.size();
        launchHome();
        waitFor("the push token", () -> cms.tokens.size() > before);
        CmsServer.Token token = cms.tokens.get(cms.tokens.size() - 1);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), token.token);
        // Nobody signs in during this test, and the token is expected to carry id "-1" plus the
        // device's Android ID as udid.
        assertEquals("-1", token.id);
        assertEquals(MyUtil.getAndroidID(RuntimeEnvironment.getApplication()), token.udid);
    }

    @Test
    public void signedInMemberGetsProfileRefreshedAtLaunch() throws Exception {
        // Signing in through a real SignInActivity stores the member locally, so the next launch
        // has a member to refresh.
        assertTrue(signIn(Robolectric.buildActivity(SignInActivity.class).setup().get(), EMAIL, "Member123"));
        // The points change only on the server after sign-in, so a stored "2000" can only have
        // come from the launch refresh.
        cms.member(EMAIL).rewardPoint = "2000";
        launchHome();
        assertEquals("2000", DatabaseOperation.getDatabaseOperation().getUserModel().getRewardPoint());
    }

    @Test
    public void refusedProfileRefreshLogsTheMemberOut() throws Exception {
        assertTrue(signIn(Robolectric.buildActivity(SignInActivity.class).setup().get(), EMAIL, "Member123"));
        // These two calls fill it_user_coupon and it_user_history, so the logout can be seen to
        // clear them as well as it_user.
        memberCall(Setting.URL_ObtainCoupon, Setting.KEY_ObtainCoupon, Setting.CC_ObtainCoupon);
        memberCall(Setting.URL_ObtainPurchaseHistory, Setting.KEY_ObtainPurchaseHistory, Setting.CC_ObtainPurchaseHistory);
        assertTrue(rows("it_user_coupon") > 0 && rows("it_user_history") > 0);
        // A new server-side vc makes the launch refresh fail for this member; the test expects a
        // toast and all three member tables emptied.
        cms.member(EMAIL).vc = "refused";
        launchHome();
        assertEquals("account no right", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("it_user") + rows("it_user_coupon") + rows("it_user_history"));
    }

    private static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerPermissionPrompt(splash, true);
        return splash;
    }

    /**
     * Waits for any dialog, then asserts it is the update prompt by its title, so a different
     * dialog fails the test instead of having its buttons pressed.
     */
    private static AlertDialog updatePrompt() {
        waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(prompt.getContext().getString(R.string.update_title),
                ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return prompt;
    }

    /** A signed-in member's call, as ECouponFragment and HistoryFragment make it. */
    private static void memberCall(String url, String[] keys, String cc) throws Exception {
        UserModel user = DatabaseOperation.getDatabaseOperation().getUserModel();
        // One timestamp is used both in the form and inside the MD5 input, so the two always
        // agree.
        String time = MyUtil.getCurrentTime();
        // Values follow the order of keys: API version, encrypted user id, encrypted verify code,
        // time, Android ID, the MD5 of user id + verify code + time + the endpoint's CC constant,
        // device kind, then "1".
        post(url, keys, Setting.API_VERSION, AESHelper.encrypt(String.valueOf(user.getUserId())),
                AESHelper.encrypt(user.getVerifyCode()), time, MyUtil.getAndroidID(RuntimeEnvironment.getApplication()),
                MyUtil.generateMD5(user.getUserId() + user.getVerifyCode() + time + cc), Setting.DEVICE_KIND, "1");
    }

    private static void post(String url, String[] keys, String... values) {
        // A one-element array lets the anonymous callback hand back its outcome. The -1 means no
        // answer yet, and waitFor stops once either callback stores an outcome of zero or more.
        int[] result = {-1};
        VolleyModule.postToServer(RuntimeEnvironment.getApplication(), url, keys, values, new VolleyModule.VolleyCallback() {
            @Override
            public void onVolleySuccess(int apiCode, int outcome) {
                result[0] = outcome;
            }

            @Override
            public void onVolleyError(int apiCode, int outcome, String message) {
                result[0] = outcome;
            }
        });
        waitFor(url, () -> result[0] >= 0);
        assertEquals(url, VolleyModule.RESULT_OK, result[0]);
    }
}
