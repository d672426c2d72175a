/*
 * Checks the purchase history a signed-in member sees under My Account. It also checks that, once
 * the network is gone, the coupon and history tabs each show the no-network dialog and then their
 * stored rows. assertNoNetworkNotice reads the latest dialog's title and dismisses that dialog.
 */
package hk.com.obdevia.mobileapp.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;

public class HistoryTest extends AppTestCase {

    @Test
    public void purchaseHistoryIsFetchedAndListedNewestFirstWithShopNames() {
        HomeActivity home = signInFromHome(launchHome());
        home.findViewById(R.id.button_my_account).performClick();
        shown(home);
        tab(home, R.id.tab_bar_button_history);
        ListView list = home.findViewById(R.id.history_listview);
        waitFor("the history", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the newest purchase. Its date is day first, its time is a separate field, the
        // amount has two decimals and the points are whole.
        assertEquals("08/06/2025", rowText(list, 0, R.id.history_date));
        assertEquals("15:40:00", rowText(list, 0, R.id.history_time));
        assertEquals("Tomato Cafe Causeway Bay", rowText(list, 0, R.id.history_shop_name));
        assertEquals("Amount: $150.50", rowText(list, 0, R.id.history_amount));
        assertEquals("Points: 30", rowText(list, 0, R.id.history_point));
        // Rows 1 and 2 check only shop names, which is enough to pin the newest-first order of all
        // three.
        assertEquals("Pizzeria Kwun Tong", rowText(list, 1, R.id.history_shop_name));
        assertEquals("Cake Shop Central", rowText(list, 2, R.id.history_shop_name));
    }

    @Test
    public void offlineTheStoredCouponsAndHistoryShowAfterTheNoNetworkNotice() {
        HomeActivity home = signInFromHome(launchHome());
        home.findViewById(R.id.button_e_coupon).performClick();
        // Both lists load once while online, so the database holds coupons and history before the
        // network is cut.
        waitFor("the coupons", () -> ((ListView) home.findViewById(R.id.news_listview)).getAdapter() != null);
        tab(home, R.id.tab_bar_button_history);
        waitFor("the history", () -> ((ListView) home.findViewById(R.id.history_listview)).getAdapter() != null);

        // Clearing the active network info makes the app see no connection from here on.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tab(home, R.id.tab_bar_button_e_coupon);
        assertNoNetworkNotice();
        // The counts equal what the online fetch listed, two available coupons and three
        // purchases, so nothing was lost while offline.
        assertEquals(2, ((ListView) home.findViewById(R.id.news_listview)).getAdapter().getCount());
        tab(home, R.id.tab_bar_button_history);
        assertNoNetworkNotice();
        assertEquals(3, ((ListView) home.findViewById(R.id.history_listview)).getAdapter().getCount());
    }

    private static void assertNoNetworkNotice() {
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network),
                ((TextView) notice.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        notice.dismiss();
    }
}
