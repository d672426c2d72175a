/*
 * Checks the shops screen: the location-permission flow, map markers, per-area shop rows with
 * distances, and the shop detail actions. Before each test the phone's GPS is switched on and
 * placed at one shop's coordinates, so every distance is measured from that point. Helpers read
 * the GoogleMap markers and the ListView rows straight from the views. A test either grants both
 * location permissions up front or answers the runtime prompt, and the denied path is checked for
 * the settings link and for a rationale that asks again.
 */
package hk.com.obdevia.mobileapp.content;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;

public class ShopsTest extends AppTestCase {

    /** The phone: GPS on, standing at the Quarry Bay shop (BB-HK01). */
    @Before
    public void phoneAtQuarryBay() {
        // Location is turned on both globally and for the GPS provider, and then a fix is pushed
        // in. Without all three, the screen would have no position and would show "- KM" as in the
        // denied test.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.2878);
        here.setLongitude(114.2140);
        // A current wall-clock time and elapsed-realtime stamp keep the simulated fix from looking
        // stale to code that compares fix ages.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(here);
    }

    private static GoogleMap map(HomeActivity home) {
        // The map fragment is a child of the fragment shown in content_layout, so it is found
        // through that fragment's child manager and not the activity's manager.
        SupportMapFragment fragment = (SupportMapFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.content_layout).getChildFragmentManager().findFragmentById(R.id.google_map);
        // A one-element array lets the async callback hand the map out of the lambda. Idling the
        // main looper makes the callback run before the value is returned.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static List<String> markerTitles(HomeActivity home) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map(home).getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /** Each row's name and distance, as drawn. */
    private static List<String> rows(HomeActivity home) {
        ListView list = home.findViewById(R.id.shops_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row for each position,
            // so the text read is what getView sets and not a recycled view's.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.shop_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.shop_distance)).getText());
        }
        return rows;
    }

    private static void grantedBefore() {
        // Granting both permissions before launch means the screen gets location without showing
        // the runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    @Test
    public void brandShopsAskForLocationThenShowMarkersAndDistancesByArea() {
        HomeActivity home = launchHome().get();
        pickBrand(home, R.id.italian_tomato_cake_shop);
        tab(home, R.id.tab_bar_button_shops);
        // The screen asks for fine and then coarse location in one request, and this order is
        // checked.
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        answerPermissionPrompt(home, true);
        shadowOf(Looper.getMainLooper()).idle();

        // With permission granted, the Hong Kong Island area is selected first, so only that
        // area's cake shop gets a marker and a row.
        assertTrue(((RadioButton) home.findViewById(R.id.shop_hongkong_island_button)).isChecked());
        assertEquals(List.of("Cake Shop Central"), markerTitles(home));
        // 5.79 KM is the distance from the simulated point in Quarry Bay to the Central cake shop,
        // written with two decimals and a KM suffix.
        assertEquals(List.of("Cake Shop Central - Cake Shop | 5.79 KM"), rows(home));

        home.findViewById(R.id.shop_kowloon_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Cake Shop Mong Kok"), markerTitles(home));
        // For Kowloon only the format is checked: the row must end in " KM" with a number before
        // it, never the "- KM" used when there is no location.
        assertTrue(rows(home).get(0).startsWith("Cake Shop Mong Kok - Cake Shop | ")
                && rows(home).get(0).endsWith(" KM") && !rows(home).get(0).endsWith("- KM"));
    }

    @Test
    public void shopListFromTheDrawerShowsAllBrandsNearestFirst() {
        grantedBefore();
        HomeActivity home = launchHome().get();
        drawerRow(home, SHOP_LIST);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Opened from the drawer, the brand picker shows the all-brands tile, unlike the picker
        // opened from about-us.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.all_brand).getVisibility());
        tapTile(R.id.all_brand);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Shop List", text(home, R.id.title_textview));
        // All four brands' shops are sorted nearest first. The Quarry Bay bakery reads 0.00 KM
        // because the phone stands at its coordinates, followed by 3.22, 4.38 and 5.79 KM.
        assertEquals(List.of("Butter Bakery Quarry Bay - Bakery | 0.00 KM", "Tomato Cafe Causeway Bay - Café | 3.22 KM",
                "Dream Tea House Wan Chai - Tea House | 4.38 KM", "Cake Shop Central - Cake Shop | 5.79 KM"), rows(home));
        assertEquals(4, map(home).getMarkers().size());
    }

    @Test
    public void shopDetailCallsGivesDirectionsAndSharesTheLocation() {
        grantedBefore();
        HomeActivity home = launchHome().get();
        pickBrand(home, R.id.fari_beurre_shop);
        tab(home, R.id.tab_bar_button_shops);
        ListView list = home.findViewById(R.id.shops_listview);
        // Tapping the first row opens the detail for the Quarry Bay bakery, the only shop of that
        // brand.
        list.performItemClick(null, 0, 0);
        idle(1000);

        assertEquals("Butter Bakery Quarry Bay - Bakery", text(home, R.id.shop_detail_title));
        assertEquals("0.00 KM", text(home, R.id.shop_detail_distance));
        assertEquals(1, map(home).getMarkers().size());

        home.findViewById(R.id.shop_detail_phone).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:21000601", dial.getDataString());

        home.findViewById(R.id.google_map_icon).performClick();
        // The directions link is a Maps dir URL with the shop's latitude and longitude. 114.2140
        // appears as 114.214 because the double prints without the trailing zero.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=22.2878,114.214", nextStarted().getDataString());

        home.findViewById(R.id.share_location_button).performClick();
        // The shared text is the shop's category, then its name, then its address, separated by "
        // - ".
        assertEquals("Bakery Butter Bakery Quarry Bay - Shop 9, G/F, 7 Model Street, Quarry Bay",
                nextStarted().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deniedLocationShowsShopsWithoutDistanceAndTheRationaleAsksAgain() {
        HomeActivity home = launchHome().get();
        pickBrand(home, R.id.fari_beurre_shop);
        tab(home, R.id.tab_bar_button_shops);
        answerPermissionPrompt(home, false);
        shadowOf(Looper.getMainLooper()).idle();
        // With location denied, the shop still gets its row and marker, and only the distance
        // falls back to "- KM".
        assertEquals(List.of("Butter Bakery Quarry Bay - Bakery | - KM"), rows(home));
        assertEquals(1, map(home).getMarkers().size());
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        // The denial dialog's positive button opens this app's own details page in system
        // settings, identified by a package: URI.
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getDataString());

        // denied once: the system now wants the rationale first, and its OK asks again
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        // The earlier request is kept so the test can tell that the rationale's OK makes a new
        // request, not the same one again.
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        tab(home, R.id.tab_bar_button_home);
        // Leaving the shops tab and coming back runs the permission check again. This time the
        // rationale dialog appears in place of the denial dialog.
        tab(home, R.id.tab_bar_button_shops);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(denied, rationale);
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadowOf(home).getLastRequestedPermission());
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }
}
