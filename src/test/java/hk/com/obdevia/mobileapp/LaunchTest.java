/*
 * Launches the app through the splash into HomeActivity and checks, in one pass, what the first
 * sync left behind: the form last posted to "api", the stored news, the landing pager and the
 * drawer rows. It also checks that, with nobody signed in, the sign-in and join buttons show while
 * the signed-in bottom bar does not.
 */
package hk.com.obdevia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.views.AutoViewPager;

public class LaunchTest extends AppTestCase {

    @Test
    public void splashSyncsContentThenHomeShowsLandingNewsDrawerAndSignIn() {
        HomeActivity home = launchHome().get();

        assertEquals("api", "1.0", cms.lastForm("api").get("v"));
        assertEquals(6, DatabaseOperation.getDatabaseOperation().getNewsList(false).size());
        // Three landing pages come from six stored news, so the pager does not show every news
        // item.
        assertEquals(3, ((AutoViewPager) home.findViewById(R.id.home_auto_viewpager)).getAdapter().getCount());
        assertEquals(8, ((ListView) home.findViewById(R.id.menu_listview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_sign_in).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_join_now).getVisibility());
        assertTrue(home.findViewById(R.id.layout_login_home_bottom).getVisibility() != View.VISIBLE);
    }
}
