package hk.com.obdevia.mobileapp.content;

import static hk.com.obdevia.mobileapp.content.SettingsTest.drawer;
import static hk.com.obdevia.mobileapp.content.SettingsTest.home;
import static hk.com.obdevia.mobileapp.content.SettingsTest.text;
import static hk.com.obdevia.mobileapp.content.SettingsTest.waitForImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.MenuDetailActivity;

public class OurBrandsTest extends AppTestCase {

    /** Our brands from the drawer, then a brand's tile in the picker. */
    static void pickBrand(HomeActivity home, int tile) {
        drawer(home, SettingsTest.OUR_BRANDS);
        tapTile(tile);
    }

    static void tapTile(int tile) {
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!picker.isShowing());
    }

    /** The brand tab bar switches on finger down. */
    static void tab(HomeActivity home, int id) {
        home.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        SettingsTest.idle(500);
    }

    @Test
    public void pickerOpensTheBrandHomeWithAboutTextAndBanners() {
        HomeActivity home = home();
        pickBrand(home, R.id.italian_tomato_cafe_shop);
        assertEquals("Café", text(home, R.id.title_textview));
        assertEquals("Tomato Cafe serves fresh food made every day in our own kitchens.",
                text(home, R.id.about_us_description));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.our_brands_bottom_layout).getVisibility());

        // the picker again, from the tab bar's middle button
        home.findViewById(R.id.our_brands_middle_button).performClick();
        tapTile(R.id.tea_shop);
        assertEquals("Tea House", text(home, R.id.title_textview));
        assertEquals("Dream Tea House serves fresh food made every day in our own kitchens.",
                text(home, R.id.about_us_description));
    }

    @Test
    public void menuPagesOpenTheFullImage() {
        HomeActivity home = home();
        pickBrand(home, R.id.italian_tomato_cafe_shop);
        tab(home, R.id.tab_bar_button_menu);
        ViewPager pages = home.findViewById(R.id.menu_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();

        MenuDetailActivity detail = startNext(MenuDetailActivity.class);
        assertEquals(cms.s3p + "menu/m3_2.png", detail.getIntent().getStringExtra("MENU_URL"));
        waitForImage(detail.findViewById(R.id.menu_detail_imageview));
    }

    @Test
    public void brandNewsListOnlyThatBrandAndOpenTheDetail() {
        HomeActivity home = home();
        pickBrand(home, R.id.italian_tomato_cake_shop);
        tab(home, R.id.tab_bar_button_news);
        ListView news = home.findViewById(R.id.news_listview);
        assertEquals(2, news.getAdapter().getCount());
        news.performItemClick(null, 1, 1);
        SettingsTest.idle(1000);

        assertEquals("Spring cakes are here", text(home, R.id.our_brands_news_detail_title));
        assertEquals("Posted on 01/01/2025", text(home, R.id.our_brands_news_detail_post_time));
        assertEquals("Cake Shop", text(home, R.id.title_textview));
        assertEquals(View.VISIBLE, home.findViewById(R.id.our_brands_bottom_layout).getVisibility());
    }
}
