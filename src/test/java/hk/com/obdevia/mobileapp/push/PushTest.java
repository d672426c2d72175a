/*
 * Plays the Firebase side of push messages: deliver hands a RemoteMessage with data to
 * FirebaseMessagingPushService. The test then checks the posted notification, follows its
 * PendingIntent through SplashActivity into HomeActivity, and watches the detail load and the
 * re-sync on Back. It also checks an empty message, an unknown item opened straight on
 * HomeActivity, and a new token being saved and registered with cms.
 */
package hk.com.obdevia.mobileapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cms.CmsServer;
import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.SplashActivity;
import hk.com.obdevia.mobileapp.fragment.HomeFragment;
import hk.com.obdevia.mobileapp.fragment.NewsDetailFragment;
import hk.com.obdevia.mobileapp.services.FirebaseMessagingPushService;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;

public class PushTest extends AppTestCase {

    /** The host's part: FCM hands a data message to the app's messaging service. */
    private static void deliver(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app");
        // Arguments alternate between key and value; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // setupService creates the service, and onMessageReceived is called on it directly,
        // without any FCM connection.
        Robolectric.setupService(FirebaseMessagingPushService.class).onMessageReceived(builder.build());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void newsPushPostsNotificationWhoseTapOpensTheNewsDetailAndBackResyncs() {
        // sid 2 and iid 4 become ENTER_TYPE 2 and PUSH_IID 4 on the tap intent, and later pt 2 and
        // id 4 in the elb.php request.
        deliver("message", "Two new pizzas", "sid", "2", "iid", "4");

        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Two new pizzas", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel id is the package name, and the channel has to exist for notifications on
        // API 26 and above.
        assertEquals("hk.com.obdevia.mobileapp", notification.getChannelId());
        assertTrue(notifications().getNotificationChannel(notification.getChannelId()) != null);

        // The user taps it: the system starts the saved intent
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("ENTER_TYPE", 0));
        assertEquals(4, tap.getIntExtra("PUSH_IID", -1));
        HomeActivity home = launchHome(tap).get();

        waitFor("the news detail", () -> shown(home) instanceof NewsDetailFragment);
        Map<String, String> cdn = cms.lastForm("elb.php");
        assertEquals("4", cdn.get("id"));
        assertEquals("2", cdn.get("pt"));
        assertEquals("Two new pizzas", text(home, R.id.news_detail_title));

        // The last api form is kept by reference, and the wait compares by reference, passing once
        // a later api post has replaced it.
        Map<String, String> lastSync = cms.lastForm("api");
        home.onBackPressed();
        waitFor("the re-sync", () -> cms.lastForm("api") != lastSync);
        waitFor("home", () -> shown(home) instanceof HomeFragment);
        // After Back the intent's ENTER_TYPE is reset to 0.
        assertEquals(0, home.getIntent().getIntExtra("ENTER_TYPE", -1));
    }

    @Test
    public void messageWithoutDataPostsNothingAndUnknownItemShowsTheServersMessage() {
        // A message with no data posts no notification.
        deliver();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // The intent goes straight to HomeActivity with ENTER_TYPE 3 and an item id the server
        // doesn't know; the server's message is shown as a toast and Home stays on screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("ENTER_TYPE", 3).putExtra("PUSH_IID", 99);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This item is no longer available.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof HomeFragment);
    }

    @Test
    public void newTokenIsStoredAndRegistered() {
        FirebaseMessagingPushService service = Robolectric.setupService(FirebaseMessagingPushService.class);
        // onNewToken both stores the token in preferences and sends it to RegToken.
        service.onNewToken("token-h7-new");

        assertEquals("token-h7-new", PreferenceUtil.getFirebaseToken(service));
        CmsServer.Token[] registered = new CmsServer.Token[1];
        waitFor("RegToken", () -> {
            // Registration arrives asynchronously, so the list is read while holding its monitor;
            // if the token appears twice, the last entry is kept.
            synchronized (cms.tokens) {
                for (CmsServer.Token token : cms.tokens) {
                    if (token.token.equals("token-h7-new")) {
                        registered[0] = token;
                    }
                }
            }
            return registered[0] != null;
        });
        // id -1 and lg 1 are the values registered along with this token.
        assertEquals("-1", registered[0].id);
        assertEquals("1", registered[0].lg);
        assertEquals("0123456789abcdef", registered[0].udid); // the phone's Android ID (AppTestCase)
    }
}
