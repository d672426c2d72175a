/*
 * Exercises HomeActivity: the self-turning landing pager and its dot indicator, the signed-in
 * layout and the member reminder dialog, every drawer row, and re-syncing on resume only once the
 * stored sync time is old enough. Time is moved forward on Robolectric's main looper. Stored state
 * is changed with direct SQL between DatabaseOperation's open and close calls, so the app reads it
 * on the next resume. dot returns the drawable resource an indicator child was created from.
 */
package hk.com.obdevia.mobileapp.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import cms.CmsServer;
import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.fragment.AboutUsFragment;
import hk.com.obdevia.mobileapp.fragment.ContactUsFragment;
import hk.com.obdevia.mobileapp.fragment.ECouponFragment;
import hk.com.obdevia.mobileapp.fragment.HomeFragment;
import hk.com.obdevia.mobileapp.fragment.MyAccountFragment;
import hk.com.obdevia.mobileapp.fragment.NewsDetailFragment;
import hk.com.obdevia.mobileapp.fragment.NewsFragment;
import hk.com.obdevia.mobileapp.fragment.OurBrandShopsFragment;
import hk.com.obdevia.mobileapp.fragment.SettingsFragment;
import hk.com.obdevia.mobileapp.views.AutoViewPager;
import hk.com.obdevia.mobileapp.views.PagerIndicator;
import hk.com.obdevia.mobileapp.views.TabBarButton;

public class HomeTest extends AppTestCase {

    @Test
    public void landingPagerTurnsWithItsIndicatorAndATapOpensTheNews() {
        HomeActivity home = launchHome().get();
        AutoViewPager pager = home.findViewById(R.id.home_auto_viewpager);
        PagerIndicator indicator = home.findViewById(R.id.pager_indicator);
        assertEquals(3, indicator.getChildCount());
        // Three dots for the three landing pages, with dot 0 selected at start.
        assertEquals(R.drawable.pageindicator_selected, dot(indicator, 0));

        // every 5 s the next page, and the last one wraps to the first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.pageindicator_normal, dot(indicator, 0));
        assertEquals(R.drawable.pageindicator_selected, dot(indicator, 1));
        // From page 1, ten more seconds turn the pager twice: to 2, then wrapping back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        // the landing news are the newest first: page 1 is news 2
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertTrue(shown(home) instanceof NewsDetailFragment);
        assertEquals("New breakfast sets", text(home, R.id.news_detail_title));
    }

    @Test
    public void signedInHomeShowsTheMemberButtonsAndTheVipReminderUntilRead() {
        CmsServer.Member member = cms.member("member@example.com");
        // A messageKind of 1 is expected to show the dialog titled "Reminder" once the member
        // signs in.
        member.messageKind = 1;
        member.message = "Your VIP membership ends soon.";
        ActivityController<HomeActivity> homeController = launchHome();
        HomeActivity home = signInFromHome(homeController);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_login_home_bottom).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_non_login_home_bottom).getVisibility());
        assertEquals("Ka Ming", text(home, R.id.menu_username_textview));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Reminder", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Your VIP membership ends soon.",
                ((TextView) dialog.findViewById(R.id.reminder_message_textview)).getText().toString());
        dialog.findViewById(R.id.okay_button).performClick();
        assertFalse(dialog.isShowing());
        // OK sets the stored message kind to 0, which is why the pause and resume below bring no
        // dialog back.
        assertEquals(0, DatabaseOperation.getDatabaseOperation().getUserModel().getMessageKind());
        homeController.pause().resume();
        assertFalse(dialog.isShowing());

        // any other kind is a congratulation
        SQLiteDatabase db = DatabaseOperation.getDatabaseOperation().openDatabase();
        // Writing message_kind straight into it_user shows that the dialog follows the stored
        // value on each resume; closeDatabase pairs with the openDatabase above.
        db.execSQL("UPDATE it_user SET message_kind = ?", new Object[]{2});
        DatabaseOperation.getDatabaseOperation().closeDatabase();
        homeController.pause().resume();
        assertTrue(dialog.isShowing());
        assertEquals("Congratulations", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.okay_button).performClick();

        home.findViewById(R.id.button_my_account).performClick();
        assertTrue(shown(home) instanceof MyAccountFragment);
        // Drawer row 0 leads back to the home screen, where the e-coupon button is found.
        drawerRow(home, 0);
        home.findViewById(R.id.button_e_coupon).performClick();
        assertTrue(shown(home) instanceof ECouponFragment);
        // The tab bar disables the button for the screen already shown.
        assertFalse(((TabBarButton) home.findViewById(R.id.tab_bar_button_e_coupon)).isEnabled());
    }

    @Test
    public void everyDrawerRowOpensItsScreen() {
        HomeActivity home = launchHome().get();
        // Indexed by drawer row. Rows 4 and 5 open no fragment, so they hold null and each has its
        // own branch below.
        Class<?>[] screens = {HomeFragment.class, AboutUsFragment.class, NewsFragment.class, SettingsFragment.class,
                null, null, ContactUsFragment.class, OurBrandShopsFragment.class};
        for (int row = 0; row < screens.length; row++) {
            drawerRow(home, row);
            if (row == 4) {
                // the brand picker opens once the drawer has closed
                assertTrue(home.getOurBrandDialog().isShowing());
                home.getOurBrandDialog().dismiss();
            } else if (row == 5) {
                // Row 5 hands off to an outside browser with a web link.
                Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, browser.getAction());
                assertTrue(browser.getDataString().startsWith("http"));
            } else {
                assertEquals(screens[row], shown(home).getClass());
            }
        }
    }

    @Test
    public void homeSyncsAgainOnResumeOnlyAfterTwentySeconds() {
        ActivityController<HomeActivity> homeController = launchHome();
        // first is the form the launch sync posted; assertSame later shows whether any new api
        // post replaced it.
        Map<String, String> first = cms.lastForm("api");
        homeController.pause().resume();
        // A condition that never holds makes waitFor run for its whole 300 limit, giving any
        // resume sync time to post before the check.
        waitFor("no sync", () -> false, 300);
        assertSame(first, cms.lastForm("api"));

        String ut = DatabaseOperation.getDatabaseOperation().getBasicInfoUpdateTime();
        SQLiteDatabase db = DatabaseOperation.getDatabaseOperation().openDatabase();
        // Backdating basic_info_device is what makes the next resume old enough to sync again.
        db.execSQL("UPDATE it_update_time SET basic_info_device = ?", new Object[]{"2020-01-01 00:00:00"});
        DatabaseOperation.getDatabaseOperation().closeDatabase();
        homeController.pause().resume();
        waitFor("second sync", () -> cms.lastForm("api") != first);
        // The resume sync sends the update time stored by the first sync as ut, while the launch
        // sync sent a different value.
        assertEquals(ut, cms.lastForm("api").get("ut"));
        assertNotEquals(ut, first.get("ut"));
    }

    private static int dot(PagerIndicator indicator, int i) {
        return shadowOf(((ImageView) indicator.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }
}
