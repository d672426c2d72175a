/*
 * Checks the promotions tab under My Account for a signed-in member: three listed promotions, the
 * detail opened from row 1 while staying in My Account, and the WhatsApp and Line share links,
 * which must parse back to promotion id 2. Both apps are registered before launch, so their
 * buttons start intents instead of showing a not-installed toast.
 */
package hk.com.obdevia.mobileapp.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.fragment.PromotionsDetailFragment;
import hk.com.obdevia.mobileapp.tools.DeepLinkUtils;

public class PromotionsTest extends AppTestCase {

    @Test
    public void promotionsTabListsTheDetailWhoseSharedLinksOpenThatPromotion() throws Exception {
        installShareApp("com.whatsapp", "text/plain");
        installShareApp("jp.naver.line.android", "text/plain");
        HomeActivity home = signInFromHome(launchHome());
        home.findViewById(R.id.button_my_account).performClick();
        shown(home);
        tab(home, R.id.tab_bar_button_promotions);
        ListView list = home.findViewById(R.id.news_listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Double points this month", rowText(list, 0, R.id.news_title));
        assertEquals("10% off on weekdays", rowText(list, 2, R.id.news_title));

        tapRow(list, 1);
        assertTrue(shown(home) instanceof PromotionsDetailFragment);
        // The detail stays inside My Account, keeping its title and bottom bar.
        assertEquals("My Account", text(home, R.id.title_textview));
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_account_bottom_layout).getVisibility());
        assertEquals("Free drink with any set", text(home, R.id.promotion_detail_title));
        assertEquals("Posted on 12/02/2025", text(home, R.id.promotion_detail_post_time));
        WebView body = home.findViewById(R.id.promotion_detail_content_webview);
        // Only the start of the body is compared; the WebView data holds the full promotion text.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.startsWith("Free drink with any set for members"));

        // the link ends with the id and one 5-character suffix, which the deep link reads back
        for (int button : new int[]{R.id.whatsapp_share_button, R.id.line_share_button}) {
            share(home, button);
            // Each share starts one activity, so getNextStartedActivity returns the intent from
            // this button.
            String text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    .getStringExtra(Intent.EXTRA_TEXT);
            String link = text.substring(text.lastIndexOf('\n') + 1);
            assertTrue(text, text.startsWith("Free drink with any set\n"));
            assertTrue(link, link.matches("http.*/sh_promo/index/en/2/\\w{5}"));
            // Row 1 is promotion id 2, so the id read back from the link must be 2 for both apps.
            assertEquals(2, DeepLinkUtils.parseDeepLinkId(Uri.parse(link)));
        }
    }
}
