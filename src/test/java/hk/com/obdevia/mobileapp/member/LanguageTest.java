/*
 * Checks that choosing a language in settings changes the strings on later screens, stays after a
 * restart, and is reported with the push token. chooseLanguage opens settings and the language
 * page, optionally taps a language, and taps Done. It then waits for a new RegToken call and
 * returns the home screen that Done starts. Chinese is sent as LG "2" and English as "1".
 */
package hk.com.obdevia.mobileapp.member;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.SignInActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;

/** Settings, language: zh and back; the choice stays on later screens and after a restart. */
public class LanguageTest extends AppTestCase {

    @Test
    public void chineseShowsOnEveryLaterScreenAndEnglishComesBack() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        assertEquals("Settings", menu(home, 3));
        // Picking Chinese restarts home, so the title check runs on the returned activity and not
        // the old one.
        home = chooseLanguage(home, R.id.set_chinese, "2");
        assertEquals("設定", menu(home, 3));
        menu(home, 2);
        TextView news = (TextView) ((ListView) home.findViewById(R.id.news_listview)).getAdapter()
                .getView(0, null, home.findViewById(R.id.news_listview)).findViewById(R.id.news_title);
        // In Chinese the news list shows each item's TitleCN from the database.
        assertEquals(DatabaseOperation.getDatabaseOperation().getNewsList(false).get(0).getTitleCN(), news.getText().toString());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("忘記密碼？", text(signIn, R.id.forgot_pw_textview));

        // Done without a tap keeps the stored language, also for the push token
        home = chooseLanguage(home, 0, "2");
        // After Done with no tap leaves the stored Chinese in place, English is chosen and the
        // following screens show English strings again.
        home = chooseLanguage(home, R.id.set_english, "1");
        assertEquals("Settings", menu(home, 3));
        signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("Forgot password?", text(signIn, R.id.forgot_pw_textview));
    }

    @Test
    public void aRestartWithChineseStoredShowsChinese() {
        // Only the stored preference is set before launch, so home must read it at start to show
        // Chinese.
        PreferenceUtil.setPref(RuntimeEnvironment.getApplication(), "LANGUAGE_KEY", "zh");
        HomeActivity home = launchHome().get();
        idle();
        assertEquals("設定", menu(home, 3));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("忘記密碼？", text(signIn, R.id.forgot_pw_textview));
    }

    /** Settings, language, a row (0: none), Done: the Home screen that follows, and RegToken's LG. */
    private static HomeActivity chooseLanguage(HomeActivity home, int row, String lg) {
        menu(home, 3);
        home.findViewById(R.id.language_setting).performClick();
        idle();
        if (row != 0) {
            home.findViewById(row).performClick();
        }
        // The token count is taken before Done, so the wait sees the new RegToken and the index
        // reads exactly that call's LG.
        int tokens = cms.tokens.size();
        home.findViewById(R.id.toolbar_right_text).performClick();
        waitFor("RegToken", () -> cms.tokens.size() > tokens);
        assertEquals(lg, cms.tokens.get(tokens).lg);
        // Done starts a new home activity, which becomes the screen used by the next steps.
        HomeActivity next = startNext(HomeActivity.class);
        idle();
        return next;
    }

    /** Opens a drawer item; the toolbar title it shows. */
    private static String menu(HomeActivity home, int position) {
        ((ListView) home.findViewById(R.id.menu_listview)).performItemClick(null, position, position);
        // Drawer positions are fixed: 3 is Settings, so its title shows the current language.
        idle();
        return text(home, R.id.title_textview);
    }
}
