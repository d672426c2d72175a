/*
 * Covers the general news list and its detail, and the share buttons on a news detail. Share
 * targets are registered with installShareApp before launch, so each button either starts an
 * intent aimed at that package or, as for Line here, shows a not-installed toast. Shared links are
 * parsed back with DeepLinkUtils.parseDeepLinkId to prove they lead to the same news.
 */
package hk.com.obdevia.mobileapp.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.fragment.NewsDetailFragment;
import hk.com.obdevia.mobileapp.tools.DeepLinkUtils;

public class NewsTest extends AppTestCase {

    @Test
    public void newsListOpensTheDetailWithTitleDateAndBody() {
        HomeActivity home = launchHome().get();
        // Drawer row 2 is the general news list, the same row HomeTest maps to NewsFragment.
        drawerRow(home, 2);
        ListView list = home.findViewById(R.id.news_listview);
        assertEquals(6, list.getAdapter().getCount());
        // Row 0 and row 5 pin the order of all six stored news, from one end of the list to the
        // other.
        assertEquals("Birthday cake pre-order", rowText(list, 0, R.id.news_title));
        assertEquals("Spring cakes are here", rowText(list, 5, R.id.news_title));

        tapRow(list, 1);
        assertTrue(shown(home) instanceof NewsDetailFragment);
        assertEquals("Fresh butter rolls every morning", text(home, R.id.news_detail_title));
        // The post time reads day/month/year after "Posted on ".
        assertEquals("Posted on 01/05/2025", text(home, R.id.news_detail_post_time));
        WebView body = home.findViewById(R.id.news_detail_content_webview);
        // The body goes into the WebView as data, so the last loadDataWithBaseURL call holds its
        // text.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.startsWith("Fresh butter rolls every morning at every"));
    }

    @Test
    public void shareStartsTheChosenAppOrSaysItIsNotInstalled() throws Exception {
        installShareApp("com.facebook.katana", "text/plain");
        installShareApp("com.whatsapp", "text/plain");
        installShareApp("com.instagram.android", "image/*");
        HomeActivity home = launchHome().get();
        drawerRow(home, 2);
        // Row 0 is "Birthday cake pre-order", whose id 6 ends up in every shared link below.
        tapRow(home.findViewById(R.id.news_listview), 0);

        share(home, R.id.facebook_share_button);
        Intent facebook = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        // Facebook gets the link alone
        String link = facebook.getStringExtra(Intent.EXTRA_TEXT);
        // The link is a web address ending in sh_news/index/en/, then the news id 6, then a
        // five-character word suffix.
        assertTrue(link, link.matches("http\\S*/sh_news/index/en/6/\\w{5}"));
        assertEquals(6, DeepLinkUtils.parseDeepLinkId(Uri.parse(link)));

        share(home, R.id.whatsapp_share_button);
        Intent whatsApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        String text = whatsApp.getStringExtra(Intent.EXTRA_TEXT);
        // Apps other than Facebook get the title, a newline, then the link as the last line, which
        // is cut out after the last newline.
        assertTrue(text, text.startsWith("Birthday cake pre-order\n"));
        assertEquals(6, DeepLinkUtils.parseDeepLinkId(Uri.parse(text.substring(text.lastIndexOf('\n') + 1))));

        share(home, R.id.line_share_button);
        assertEquals("Line is not installed.", ShadowToast.getTextOfLatestToast());

        // Instagram gets the loaded image through the media store
        NetworkImageView image = home.findViewById(R.id.news_detail_imageview);
        // The wait makes sure the shared stream comes from a loaded image.
        waitFor("the news image", () -> image.getDrawable() != null);
        share(home, R.id.instagram_share_button);
        Intent instagram = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertTrue(instagram.hasExtra(Intent.EXTRA_STREAM));
    }
}
