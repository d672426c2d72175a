package hk.com.obdevia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cms.CmsServer;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.network.VolleyModule;

/**
 * Robolectric tests against the CMS stand-in. The server starts before any test touches Setting, which
 * reads its address once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static CmsServer cms;

    @BeforeClass
    public static void startCms() {
        cms = CmsServer.start();
    }

    /** Each test is a new process: the app's singletons are made again for this test's application. */
    @Before
    public void newProcess() throws Exception {
        cms.reset();
        Field volley = VolleyModule.class.getDeclaredField("mModuleInstance");
        volley.setAccessible(true);
        if (volley.get(null) != null) {
            // answers to the last test's requests are not delivered into this one
            VolleyModule.getInstance().getRequestQueue().cancelAll(request -> true);
            VolleyModule.getInstance().getRequestQueue().stop();
            volley.set(null, null);
        }
        Field database = DatabaseOperation.class.getDeclaredField("mDatabaseOperation");
        database.setAccessible(true);
        database.set(null, null);
        // a phone has an Android ID; Robolectric's device has none until it is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /** The phone's part: the user answers the permission prompt the activity raised. */
    protected static void answerPermissionPrompt(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Runs the main looper, moving the phone's clock on, until the condition holds; answers arrive from
     * Volley's threads, and its ImageLoader hands images over after a short delay.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 20000);
    }

    /** As above; a condition that never holds just runs the looper for that long. */
    protected static void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, millis < 20000 || condition.getAsBoolean());
    }

    /** The next activity the app started (system prompts aside), created and shown as the system would. */
    protected static <T extends Activity> T startNext(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}
