/*
 * Drives the settings, contact-us and about-us screens of the home screen through Robolectric and
 * checks what each tap starts or shows. Each test launches the home screen, opens a drawer row,
 * taps buttons and then checks either the Intent started next or the text and WebView content now
 * on screen. Fragment changes are posted to the main looper, so the tests idle it after each tap
 * before reading views. The expected page texts are the seeded content rows held in the constants.
 */
package hk.com.obdevia.mobileapp.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.JoinMemberActivity;
import hk.com.obdevia.mobileapp.activity.TermsAndConditionsActivity;
import hk.com.obdevia.mobileapp.fragment.JoinUsStepFourFragment;

public class SettingsTest extends AppTestCase {

    // The seeded it_other_content row (stubs/cms/cms-data.json).
    private static final String PRIVACY = "We use your personal data only to run your membership and, if you agree, to send you offers.";
    private static final String TERMS = "Points are valid for one year. The company may change these terms at any time.";
    private static final String ABOUT_US_TEXT = "We run five restaurant and bakery brands in Hong Kong. Members earn points at every shop.";

    /**
     * Reads the HTML that the screen last passed to loadDataWithBaseURL on the shared
     * R.id.webview. Comparing it to a constant shows which content row the page loaded, even
     * though nothing is rendered.
     */
    private static String webPage(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void settingsShowVersionShareFacebookPrivacyAndTerms() {
        HomeActivity home = launchHome().get();
        // The settings page shows the app version from resources, so the expected text must change
        // with the app's version name.
        drawerRow(home, SETTING);
        assertEquals("Version 1.38", text(home, R.id.version_textview));

        // Share sends a plain-text ACTION_SEND whose only text is the share_content string, so
        // resources are compared rather than a literal.
        home.findViewById(R.id.share_app_button).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(home.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.visit_facebook_button).performClick();
        Intent facebook = nextStarted();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/ExampleRestaurant", facebook.getDataString());

        home.findViewById(R.id.privacy).performClick();
        // The privacy page comes in by a fragment transaction, so the main looper must run before
        // the title and WebView are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.privacy), text(home, R.id.title_textview));
        assertEquals(PRIVACY, webPage(home));

        // Going back to the settings page first means the terms button is found on a live settings
        // view and not on the privacy page.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.terms_conditions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TERMS, webPage(home));
    }

    @Test
    public void termsLinkOfJoinStepFourOpensTheTermsPage() {
        // The home screen is launched before the join screen is built, and its activity is not
        // kept.
        launchHome();
        JoinMemberActivity join = Robolectric.buildActivity(JoinMemberActivity.class).setup().get();
        join.fragmentTransaction(new JoinUsStepFourFragment(), null, true);
        shadowOf(Looper.getMainLooper()).idle();
        TextView links = join.findViewById(R.id.terms_conditions_textview);
        Spanned text = (Spanned) links.getText();
        // The terms text holds its link as a ClickableSpan, and the test calls onClick on the
        // first span directly, because performClick on the TextView would not hit a span.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        spans[0].onClick(links);

        // The same terms row appears here through a separate activity, so both ways into the terms
        // page show one content source.
        TermsAndConditionsActivity terms = startNext(TermsAndConditionsActivity.class);
        assertEquals(terms.getString(R.string.terms_conditions), text(terms, R.id.title_textview));
        assertEquals(TERMS, webPage(terms));
    }

    @Test
    public void contactUsDialsOrWritesAnEmail() {
        HomeActivity home = launchHome().get();
        drawerRow(home, CONTACT_US);
        // The same call_button works in two modes: at first it dials the listed number.
        home.findViewById(R.id.call_button).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345678", dial.getDataString());

        // Choosing e-mail changes the hint and switches call_button to composing a message, so the
        // second click on call_button opens a chooser instead of a dialer.
        home.findViewById(R.id.call_by_email_button).performClick();
        assertEquals(home.getString(R.string.email_us), text(home, R.id.contact_us_hint));
        home.findViewById(R.id.call_button).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real e-mail Intent sits inside the chooser's EXTRA_INTENT, with the message/rfc822
        // type and the single recipient.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"info@restaurant.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aboutUsShowsTheContentAndOpensTheBrandPicker() {
        HomeActivity home = launchHome().get();
        drawerRow(home, ABOUT_US);
        assertEquals(ABOUT_US_TEXT, text(home, R.id.about_us_textview));
        NetworkImageView image = home.findViewById(R.id.about_us_imageview);
        // NetworkImageView loads its picture over the network on a background thread, so the test
        // polls until a drawable is set rather than idling once.
        waitFor("the about us image", () -> image.getDrawable() != null);

        home.findViewById(R.id.our_brands_button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull(picker.findViewById(R.id.tea_shop));
        // Opened from about-us, the brand picker hides the all-brands tile. The shop list opened
        // from the drawer in ShopsTest shows it.
        assertEquals(View.GONE, picker.findViewById(R.id.all_brand).getVisibility());
    }
}
