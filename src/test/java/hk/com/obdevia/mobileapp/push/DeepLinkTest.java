/*
 * Checks share links the way the system would hand them over. A link is sent as a browsable
 * ACTION_VIEW intent to SplashActivity, and launchHome follows it to HomeActivity, where a numeric
 * id opens its detail screen and anything else leaves Home. A second check asks the package
 * manager which activity of this package the manifest's filter resolves for links built on each
 * production share base.
 */
package hk.com.obdevia.mobileapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.SplashActivity;
import hk.com.obdevia.mobileapp.fragment.HomeFragment;
import hk.com.obdevia.mobileapp.fragment.PromotionsDetailFragment;
import hk.com.obdevia.mobileapp.tools.DeepLinkUtils;
import hk.com.obdevia.mobileapp.utils.Setting;

public class DeepLinkTest extends AppTestCase {

    /** The system's part: a tapped link opens the activity that the manifest's filter named. */
    private static HomeActivity open(String link) {
        // setClass names SplashActivity directly and skips intent resolution, which resolve covers
        // separately.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return launchHome(view).get();
    }

    @Test
    public void sharedPromotionLinkOpensThatPromotion() {
        // shareLink builds the promotion link for id 2, and the detail request to elb.php then
        // carries id 2 with pt 3.
        HomeActivity home = open(DeepLinkUtils.shareLink(Setting.URL_SHARING_PROMO, 2, RuntimeEnvironment.getApplication()));

        waitFor("the promotion detail", () -> shown(home) instanceof PromotionsDetailFragment);
        Map<String, String> cdn = cms.lastForm("elb.php");
        assertEquals("2", cdn.get("id"));
        assertEquals("3", cdn.get("pt"));
        assertEquals("Free drink with any set", text(home, R.id.promotion_detail_title));
    }

    @Test
    public void linkWithoutNumericIdOpensHomeOnly() {
        // The last path segment abcde is not a number, so no detail opens and ENTER_TYPE is 0.
        HomeActivity home = open(Setting.URL_SHARING_NEWS + "en/latest/abcde");

        assertEquals(0, home.getIntent().getIntExtra("ENTER_TYPE", -1));
        assertTrue(shown(home) instanceof HomeFragment);
    }

    @Test
    public void manifestFilterTakesShareLinksOfTheDefaultBase() {
        Application app = RuntimeEnvironment.getApplication();
        // Built on the default base (under tests URL_BASE points at the CMS stand-in)
        for (String base : new String[]{Setting.URL_SHARING_NEWS_PROD, Setting.URL_SHARING_PROMO_PROD}) {
            assertEquals(SplashActivity.class.getName(), resolve(DeepLinkUtils.shareLink(base, 5, app)));
        }
        // A link outside the share paths resolves to no activity.
        assertNull(resolve("https://mobileapp.example/App/CMS/api"));
    }

    private static String resolve(String link) {
        // setPackage limits resolution to this app; MATCH_DEFAULT_ONLY returns only filters that
        // also declare CATEGORY_DEFAULT.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(view, PackageManager.MATCH_DEFAULT_ONLY);
        // Returns the first matching activity's class name, or null when none matches.
        return found.isEmpty() ? null : found.get(0).activityInfo.name;
    }
}
