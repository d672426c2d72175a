/*
 * Checks the e-coupon screen of a signed-in member: the list fetched from the server and split by
 * the available, used and expired buttons, and the detail opened by tapping a row. It also checks
 * the fallback to stored coupons when a fetch fails or no member is stored. titles reads each
 * row's title text in adapter order.
 */
package hk.com.obdevia.mobileapp.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.fragment.ECouponDetailFragment;
import hk.com.obdevia.mobileapp.fragment.ECouponFragment;

public class ECouponTest extends AppTestCase {

    @Test
    public void theMembersCouponsAreFetchedFilteredByStatusAndOpenTheirDetail() {
        HomeActivity home = signInFromHome(launchHome());
        home.findViewById(R.id.button_e_coupon).performClick();
        shown(home);
        ListView list = home.findViewById(R.id.news_listview);
        // The wait takes a non-null adapter as the end of the coupon fetch.
        waitFor("the coupons", () -> list.getAdapter() != null);
        // available: not used and not expired, the soonest to expire first
        assertEquals(Arrays.asList("Free coffee", "Welcome coupon $20"), titles(list));
        assertEquals("Valid until 2030-06-30", rowText(list, 0, R.id.e_coupon_expire_date));

        // No wait follows these taps, so the used and expired filters must work on the coupons
        // already fetched.
        home.findViewById(R.id.e_coupon_used_button).performClick();
        assertEquals(Arrays.asList("Birthday slice of cake"), titles(list));
        home.findViewById(R.id.e_coupon_expired_button).performClick();
        assertEquals(Arrays.asList("$30 off a whole cake"), titles(list));

        tapRow(list, 0);
        assertTrue(shown(home) instanceof ECouponDetailFragment);
        assertEquals("$30 off a whole cake", text(home, R.id.e_coupon_detail_title));
        assertEquals("$30 off a whole cake.", text(home, R.id.e_coupon_short_description));
        assertEquals("$30 off a whole cake. Show this coupon before ordering. One coupon per bill.",
                text(home, R.id.e_coupon_long_description));
    }

    @Test
    public void aFailedFetchKeepsTheStoredCouponsAndHistory() {
        HomeActivity home = signInFromHome(launchHome());
        home.findViewById(R.id.button_e_coupon).performClick();
        idle();
        // Opening the history tab once stores history rows, so the later failed fetch has stored
        // rows to keep.
        tab(home, R.id.tab_bar_button_history);
        // the stand-in now fails (HTTP 500) on both lists
        cms.member("member@example.com").coupons.add(null);
        cms.member("member@example.com").history.add(null);
        // Coming back to the coupon tab fetches again and meets the failure, yet the two stored
        // coupons must still be listed.
        tab(home, R.id.tab_bar_button_e_coupon);
        ListView list = home.findViewById(R.id.news_listview);
        waitFor("the stored coupons", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Free coffee", "Welcome coupon $20"), titles(list));
        tab(home, R.id.tab_bar_button_history);
        // Three rows show that the failed history fetch left the stored table as it was.
        assertEquals(3, rows("it_user_history"));
    }

    @Test
    public void withNoStoredMemberTheLoadingEndsOnTheStoredCoupons() {
        HomeActivity home = launchHome().get();
        // Opens the coupon screen directly with nobody signed in, so there is no member to fetch
        // for; loading must still end with an empty adapter set.
        home.fragmentTransaction(new ECouponFragment(), null, false);
        idle();
        assertEquals(0, ((ListView) home.findViewById(R.id.news_listview)).getAdapter().getCount());
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(rowText(list, i, R.id.e_coupon_title));
        }
        return titles;
    }
}
