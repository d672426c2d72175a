/*
 * Walks the brand section opened from the brand picker: each brand's home page with its title,
 * about text and banner pages, and the menu pages opening MenuDetailActivity for the full image.
 * It also covers the brand news, which lists only that brand's items. pickBrand and tapTile choose
 * a tile in the picker, and the title and bottom bar are checked after each step to show that the
 * brand context is kept.
 */
package hk.com.obdevia.mobileapp.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.MenuDetailActivity;

public class OurBrandsTest extends AppTestCase {

    @Test
    public void pickerOpensTheBrandHomeWithAboutTextAndBanners() {
        HomeActivity home = launchHome().get();
        pickBrand(home, R.id.italian_tomato_cafe_shop);
        assertEquals("Café", text(home, R.id.title_textview));
        assertEquals("Tomato Cafe serves fresh food made every day in our own kitchens.",
                text(home, R.id.about_us_description));
        // This brand has two banner pages, and the brand bottom bar is shown.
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
        HomeActivity home = launchHome().get();
        pickBrand(home, R.id.italian_tomato_cafe_shop);
        tab(home, R.id.tab_bar_button_menu);
        ViewPager pages = home.findViewById(R.id.menu_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        // Clicking page 0 starts MenuDetailActivity with the image address under MENU_URL, which
        // is the server's s3p prefix plus the menu path.
        pages.getChildAt(0).performClick();

        MenuDetailActivity detail = startNext(MenuDetailActivity.class);
        assertEquals(cms.s3p + "menu/m3_2.png", detail.getIntent().getStringExtra("MENU_URL"));
        ImageView image = detail.findViewById(R.id.menu_detail_imageview);
        waitFor("the menu image", () -> image.getDrawable() != null);
    }

    @Test
    public void brandNewsListOnlyThatBrandAndOpenTheDetail() {
        HomeActivity home = launchHome().get();
        pickBrand(home, R.id.italian_tomato_cake_shop);
        tab(home, R.id.tab_bar_button_news);
        ListView news = home.findViewById(R.id.news_listview);
        // Two rows out of the six general news belong to the cake brand; row 1 is "Spring cakes
        // are here".
        assertEquals(2, news.getAdapter().getCount());
        // With a null view, performItemClick calls the list's item listener directly with position
        // and id 1, and idle(1000) lets the detail come up.
        news.performItemClick(null, 1, 1);
        idle(1000);

        assertEquals("Spring cakes are here", text(home, R.id.our_brands_news_detail_title));
        assertEquals("Posted on 01/01/2025", text(home, R.id.our_brands_news_detail_post_time));
        assertEquals("Spring cakes are here at every Cake Shop branch while stocks last.",
                shadowOf((WebView) home.findViewById(R.id.our_brands_news_detail_content_webview)).getLastLoadDataWithBaseURL().data);
        // The detail keeps the brand's title and bottom bar instead of switching to the general
        // news look.
        assertEquals("Cake Shop", text(home, R.id.title_textview));
        assertEquals(View.VISIBLE, home.findViewById(R.id.our_brands_bottom_layout).getVisibility());
    }
}
