package hk.com.obdevia.mobileapp.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.SignInActivity;
import hk.com.obdevia.mobileapp.activity.SplashActivity;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;

/** Home after the splash has synced the content, and the member's sign-in, as a user gets there. */
abstract class ContentTestCase extends AppTestCase {

    protected ActivityController<HomeActivity> homeController;
    protected HomeActivity home;

    protected void launchHome() {
        // A phone has an ANDROID_ID, which the member requests send; Robolectric has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerPermissionPrompt(splash, true);
        homeController = Robolectric.buildActivity(HomeActivity.class, nextStarted(HomeActivity.class)).setup();
        home = homeController.get();
    }

    /** Signs the seeded member in from the home screen's Sign in button, then returns to home. */
    protected void signIn() {
        home.findViewById(R.id.button_sign_in).performClick();
        homeController.pause();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, nextStarted(SignInActivity.class))
                .setup().get();
        ((ObdeViaEditText) signIn.findViewById(R.id.email_edittext)).setText("member@example.com");
        ((ObdeViaEditText) signIn.findViewById(R.id.password_edittext)).setText("Member123");
        signIn.findViewById(R.id.login_button).performClick();
        waitFor("sign-in", signIn::isFinishing);
        homeController.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStarted(Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the drawer with the toolbar's menu button and taps a row. */
    protected void drawerRow(int row) {
        for (int i = 0; i < home.getToolbar().getChildCount(); i++) {
            if (home.getToolbar().getChildAt(i) instanceof ImageButton) {
                home.getToolbar().getChildAt(i).performClick();
            }
        }
        slide();
        ListView menu = home.findViewById(R.id.menu_listview);
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        slide();
    }

    /** The drawer slides while the screen is drawn; Robolectric draws no frames by itself. */
    private void slide() {
        View screen = home.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    /** The member tab bar's buttons switch on touch down. */
    protected void tab(int id) {
        home.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tapRow(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Makes a sharing app "installed": an activity of that package takes ACTION_SEND of that type. */
    protected static void installShareApp(String packageName, String type) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        packageManager.installPackage(app);
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        packageManager.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(share, filter);
    }

    /** Opens the share sheet of the detail screen and taps one app's button. */
    protected void share(int buttonId) {
        // an app that is not installed makes startActivity throw, as on a phone
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.share_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    protected Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    protected String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
