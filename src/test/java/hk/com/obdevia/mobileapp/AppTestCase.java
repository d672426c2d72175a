/*
 * Base class for Robolectric tests that drive the real activities against a CmsServer. The server
 * starts once per test class. Before each test it is reset, the VolleyModule and DatabaseOperation
 * singletons are cleared by reflection, and an Android ID is set, so every test starts like a
 * fresh process. The helpers then act as the user: waitFor polls the main looper until a condition
 * holds, and others take the next started activity, type into fields, tap buttons, rows, tabs and
 * dialog items, and check toasts and alerts.
 */
package hk.com.obdevia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cms.CmsServer;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.SignInActivity;
import hk.com.obdevia.mobileapp.activity.SplashActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

/**
 * Robolectric tests against the CMS stand-in. The server starts before any test touches Setting, which
 * reads its address once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    // Drawer rows (MenuAdapter order).
    protected static final int ABOUT_US = 1, SETTING = 3, OUR_BRANDS = 4, CONTACT_US = 6, SHOP_LIST = 7;
    /** The password of the members newMember makes. */
    protected static final String PASSWORD = "Secret123";

    /**
     * Shared by every test of the class: startCms creates it before the first test, and newProcess
     * resets it before each test.
     */
    protected static CmsServer cms;

    @BeforeClass
    public static void startCms() {
        // Static and @BeforeClass, so one server exists per test class before any newProcess call.
        cms = CmsServer.start();
    }

    /** Each test is a new process: the app's singletons are made again for this test's application. */
    @Before
    public void newProcess() throws Exception {
        // Clears server-side state left by the previous test.
        cms.reset();
        // The field is read directly rather than through getInstance, so checking for a leftover
        // module goes through reflection only.
        Field volley = VolleyModule.class.getDeclaredField("mModuleInstance");
        volley.setAccessible(true);
        if (volley.get(null) != null) {
            // answers to the last test's requests are not delivered into this one
            VolleyModule.getInstance().getRequestQueue().cancelAll(request -> true);
            // Stopping the queue ends its worker threads. Nulling the field leaves no module from
            // the previous test behind.
            VolleyModule.getInstance().getRequestQueue().stop();
            volley.set(null, null);
        }
        Field database = DatabaseOperation.class.getDeclaredField("mDatabaseOperation");
        database.setAccessible(true);
        // Cleared unconditionally; setting an already-null field to null changes nothing.
        database.set(null, null);
        // a phone has an Android ID; Robolectric's device has none until it is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /** The phone's part: the user answers the permission prompt the activity raised. */
    protected static void answerPermissionPrompt(Activity activity, boolean grant) {
        // Null if the activity raised no request, in which case the next line throws
        // NullPointerException.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // One result per requested permission, all the same value: everything granted or
        // everything denied.
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also marks the permissions as held by the application, so later permission
            // checks agree with the answer. A denial leaves the held set unchanged.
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
        // The deadline is wall-clock time. Each round advances the looper's clock 20 ms and also
        // sleeps 20 ms of real time, so Volley's background threads get time to answer.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked right after each idle step, so a condition that already holds returns after
            // a single 20 ms step.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A wait shorter than 20 000 ms never fails, so it serves as a timed pause. A wait of 20
        // 000 ms or more fails when the condition still does not hold.
        assertTrue("timed out waiting for " + what, millis < 20000 || condition.getAsBoolean());
    }

    /** The next activity the app started (system prompts aside), created and shown as the system would. */
    protected static <T extends Activity> T startNext(Class<T> type) {
        return buildNext(type).get();
    }

    private static <T extends Activity> ActivityController<T> buildNext(Class<T> type) {
        // A one-element array lets the lambda hand back the intent it found, because captured
        // locals must be effectively final.
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> {
            // getNextStartedActivity removes the intent it returns. An intent without a component,
            // such as a prompt or an implicit intent, is therefore dropped and polling continues.
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        // Fails when the first component intent names a different activity class.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Built from the app's own intent so its extras reach the activity; setup() brings it to
        // resumed and visible.
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /** The next intent the app started (a share, a dial, a link...), once the looper has run. */
    protected static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // Does not wait, so the result may be null; like buildNext, it consumes the intent it
        // returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launch as a user does: the splash syncs the content from the CMS stand-in, then Home shows. */
    protected static ActivityController<HomeActivity> launchHome() {
        return launchHome(null);
    }

    /** As above, the splash started with that intent (a tapped link or notification). */
    protected static ActivityController<HomeActivity> launchHome(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        answerPermissionPrompt(splash, true);
        // Returns the controller rather than the activity, so callers can pause and resume Home.
        return buildNext(HomeActivity.class);
    }

    /** Runs the looper, the clock moving, until no loading dialog shows. */
    protected static void idle() {
        waitFor("loading to end", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // A shown dialog counts as loading only if its layout has a progress_bar view;
                // alerts and list dialogs do not hold the wait.
                if (d.isShowing() && d.findViewById(R.id.progress_bar) != null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Moves the phone's clock on by that long, running what falls due. */
    protected static void idle(long millis) {
        // Unlike waitFor, it neither sleeps nor checks a condition, so work on Volley's threads
        // may still be pending afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A member of the stand-in's own (Wing Lee, password PASSWORD), registered as the join screens do. */
    protected static String newMember(int education) {
        // nanoTime makes each address distinct across calls in one run, so repeated registrations
        // do not collide.
        String email = "m" + System.nanoTime() + "@example.com";
        String time = MyUtil.getCurrentTime();
        try {
            // The values are positional and carry the education argument in the ninth slot. The
            // checksum is the MD5 of the same time string followed by CC_UReg, so both must use
            // the one time value. The listener is null, so nothing here learns of the response.
            VolleyModule.postToServer(RuntimeEnvironment.getApplication(), Setting.URL_UReg, Setting.KEY_UReg,
                    new String[]{Setting.API_VERSION, "Wing", "Lee", "2", "61234567", email, "May", "3",
                            String.valueOf(education), "1", AESHelper.encrypt(MyUtil.generateMD5(PASSWORD)), time,
                            MyUtil.generateMD5(time, Setting.CC_UReg), "1"}, null);
        } catch (Exception e) {
            // Checked exceptions from encryption or posting become unchecked, so callers need not
            // declare them.
            throw new RuntimeException(e);
        }
        // Success is judged by the server holding the member, polled for up to 20 s.
        waitFor("member registered", () -> cms.member(email) != null);
        return email;
    }

    /** Fills the sign-in screen and taps Log in: true once it closes (signed in), false on a refusal's toast. */
    protected static boolean signIn(SignInActivity signIn, String email, String password) {
        // Clears earlier toasts; otherwise an old toast would end the wait at once and be read as
        // a refusal.
        ShadowToast.reset();
        type(signIn, R.id.email_edittext, email);
        type(signIn, R.id.password_edittext, password);
        signIn.findViewById(R.id.login_button).performClick();
        // A finishing screen means success; any toast counts as a refusal.
        waitFor("sign in answer", () -> signIn.isFinishing() || ShadowToast.getLatestToast() != null);
        return signIn.isFinishing();
    }

    /** Signs in on a sign-in screen of its own; the Home screen then, or null when refused. */
    protected static HomeActivity signIn(String email, String password) {
        if (!signIn(Robolectric.buildActivity(SignInActivity.class).setup().get(), email, password)) {
            return null;
        }
        // Home is built fresh rather than taken from an intent; idle then waits until its loading
        // dialogs close.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Signs the seeded member in from the home screen's Sign in button; back on that home screen, returned. */
    protected static HomeActivity signInFromHome(ActivityController<HomeActivity> home) {
        home.get().findViewById(R.id.button_sign_in).performClick();
        // Pausing Home while the sign-in screen runs, and resuming it afterwards, follows the
        // lifecycle of switching activities, so Home's resume code runs on return.
        home.pause();
        // Needs the server to hold that member with that password; a refusal fails the test here.
        assertTrue(signIn(startNext(SignInActivity.class), "member@example.com", "Member123"));
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return home.get();
    }

    /** The screen in Home's content area, once the looper has run. */
    protected static Fragment shown(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no fragment is in content_layout.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    /** The text of a TextView of the screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A view of the screen shown in content_layout (the one leaving may still be in the layout). */
    protected static View view(BaseActivity a, int id) {
        idle();
        // Runs idle first so a pending transaction has settled. Throws NullPointerException if no
        // fragment is shown or it has no view.
        return a.getSupportFragmentManager().findFragmentById(R.id.content_layout).getView().findViewById(id);
    }

    /** Types into a field (an ObdeViaEditText) of the screen shown. */
    protected static void type(BaseActivity a, int id, String text) {
        ((EditText) view(a, id).findViewById(R.id.content_edittext)).setText(text);
    }

    /** The text in a field (an ObdeViaEditText) of the screen shown. */
    protected static String fieldText(BaseActivity a, int id) {
        // As with type, the id names a wrapper whose inner content_edittext holds the text.
        return ((EditText) view(a, id).findViewById(R.id.content_edittext)).getText().toString();
    }

    /** Taps a view of the screen shown and lets the app answer. */
    protected static void click(BaseActivity a, int id) {
        view(a, id).performClick();
        // idle waits until any loading dialog opened by the tap has closed.
        idle();
    }

    /** Taps the view (e.g. a field's drop-down) and one item of the list dialog it opens. */
    protected static void pick(BaseActivity a, int id, int index) {
        click(a, id);
        // Assumes the tap opened an AlertDialog with a list; the index is passed as both position
        // and id, with no row view.
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(null, index, index);
        idle();
    }

    /** Taps the button: that message shows as a toast. */
    protected static void expectToast(BaseActivity a, int buttonId, int message) {
        click(a, buttonId);
        // The message id is resolved through the activity, so the comparison uses the same
        // resources and locale as the app.
        assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Each case: the texts of the fields, then the toast that the button shows. */
    protected static void walk(BaseActivity a, int[] fields, int buttonId, Object[][] cases) {
        for (Object[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                // Each case holds one string per field in order, then an Integer message id at
                // index fields.length; two fields give {email, password, messageId}.
                type(a, fields[i], (String) c[i]);
            }
            expectToast(a, buttonId, (Integer) c[fields.length]);
        }
    }

    /** Waits until that message shows as a toast (an answer of the CMS stand-in). */
    protected static void awaitToast(String message) {
        // Compares the text with equals, so an older toast with other text, or no toast at all,
        // keeps the wait going.
        waitFor("toast " + message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until an alert with that message shows; the alert. */
    protected static AlertDialog awaitAlert(BaseActivity a, int message) {
        String expected = a.getString(message);
        // Matches only while the latest dialog is a showing AlertDialog whose android.R.id.message
        // view holds exactly the expected text.
        waitFor(expected, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && expected.equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The join screens' details and occupation steps (title and education: their 4th entries), then back to the
     * details step and on again: the answers are kept.
     */
    protected static void fillDetailsThenBackAndOn(BaseActivity a, int occupation) {
        // Index 3 is the fourth entry, the same index later read back from R.array.title.
        pick(a, R.id.title_editText, 3);
        type(a, R.id.first_name_editText, "Tai Man");
        type(a, R.id.last_name_editText, "Wong");
        type(a, R.id.contact_no_editText, "61234567");
        pick(a, R.id.month_of_birth_editText, 4);
        // The first continue moves from the details step to the occupation step; the second
        // continue moves on again.
        click(a, R.id.continue_button);
        pick(a, R.id.occupation_edittext, occupation);
        pick(a, R.id.education_edittext, 3);
        click(a, R.id.continue_button);
        // Two back presses return to the details step, with idle after each so every transaction
        // finishes.
        a.onBackPressed();
        idle();
        a.onBackPressed();
        idle();
        String[] titles = a.getResources().getStringArray(R.array.title);
        // The title must have survived going back; continuing then shows whether education kept
        // its fourth entry too.
        assertEquals(titles[3], fieldText(a, R.id.title_editText));
        click(a, R.id.continue_button);
        String[] studies = a.getResources().getStringArray(R.array.education);
        assertEquals(studies[3], fieldText(a, R.id.education_edittext));
        // Ends one step past occupation, where the first pass had left the screen.
        click(a, R.id.continue_button);
    }

    /** Opens the drawer with the toolbar's menu button and taps a row. */
    protected static void drawerRow(HomeActivity home, int row) {
        // Taps every ImageButton child of the toolbar. The navigation button of a Toolbar is one,
        // and any other image button placed there is tapped as well.
        for (int i = 0; i < home.getToolbar().getChildCount(); i++) {
            if (home.getToolbar().getChildAt(i) instanceof ImageButton) {
                home.getToolbar().getChildAt(i).performClick();
            }
        }
        // The drawer must finish opening before its list is tapped, and must finish closing after
        // the tap.
        slide(home);
        ListView menu = home.findViewById(R.id.menu_listview);
        // Passes a fresh row view from the adapter, with the row index as both position and id.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        slide(home);
    }

    /** The drawer slides while the screen is drawn; Robolectric draws no frames by itself. */
    private static void slide(HomeActivity home) {
        View screen = home.getWindow().getDecorView();
        // Needs a laid-out decor view, because a 0 width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms move the clock about 0.96 s, with a draw after each step so the
        // drawer animation advances.
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            screen.draw(canvas);
        }
    }

    /** The tab bars' buttons switch on touch down. */
    protected static void tab(HomeActivity home, int id) {
        // Only ACTION_DOWN is sent, at (0, 0) with time 0; no ACTION_UP follows.
        home.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    /** Taps a row of the list. */
    protected static void tapRow(ListView list, int row) {
        // Unlike drawerRow, this passes the adapter's own item id, and it idles the looper without
        // waiting for loading dialogs.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a TextView in a row of the list. */
    protected static String rowText(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter, so it reads what the adapter would show rather
        // than a row on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Makes a sharing app "installed": an activity of that package takes ACTION_SEND of that type. */
    protected static void installShareApp(String packageName, String type) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // The package is registered first, then an activity named packageName + ".Share" with an
        // ACTION_SEND filter for that MIME type, so share intents resolve to it.
        packageManager.installPackage(app);
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        packageManager.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, type);
        // CATEGORY_DEFAULT is required because intents passed to startActivity carry it, and a
        // filter without it does not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(share, filter);
    }

    /** Opens the share sheet of the detail screen and taps one app's button. */
    protected static void share(HomeActivity home, int buttonId) {
        // an app that is not installed makes startActivity throw, as on a phone
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.share_button).performClick();
        // Assumes the share button opened a dialog that contains buttonId; a missing view throws
        // NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Our brands from the drawer, then a brand's tile in the picker. */
    protected static void pickBrand(HomeActivity home, int tile) {
        drawerRow(home, OUR_BRANDS);
        // The picker must be the latest dialog, the one the drawer row opened.
        tapTile(tile);
    }

    /** Taps a tile of the brand picker, which then closes. */
    protected static void tapTile(int tile) {
        Dialog picker = ShadowDialog.getLatestDialog();
        // Checks the picker was showing before the tap and closed after it.
        assertTrue(picker.isShowing());
        picker.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!picker.isShowing());
    }

    /** The number of rows in a table of the app's database. */
    protected static long rows(String table) {
        // Goes through the app's own DatabaseOperation, so it counts exactly what the app wrote to
        // that table.
        return DatabaseUtils.queryNumEntries(DatabaseOperation.getDatabaseOperation().openDatabase(), table);
    }
}
