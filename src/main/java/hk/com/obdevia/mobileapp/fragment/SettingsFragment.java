/*
 * Settings screen with rows for language, privacy, terms and account management, buttons to share
 * the app and visit the Facebook page, and a version label. The language, privacy and terms rows
 * push fragments through the host's fragmentTransaction. Account management starts a separate
 * activity. The two buttons fire outside intents and log an analytics event. All taps go through
 * one onClick switch on the view id.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.AccountManagementActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mLanguageSetting;
    private LinearLayout mPrivacy;

    private TextView versionTextView;
    private ObdeViaButton shareAppButton;
    private ObdeViaButton visitFacebookButton;

    private LinearLayout mTermsAndConditions;
    private LinearLayout mAccountManagement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        return view;
    }

    @Override
    public void setToolBar() {
        mActivity.setToolBarTitleText(getString(R.string.settings));
    }

    @Override
    public boolean resetBottomLayout() {
        return false;
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        // The bottom bar is hidden on this screen.
        return HomeActivity.BottomLayoutType.NONE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLanguageSetting = (LinearLayout) view.findViewById(R.id.language_setting);
        mPrivacy = (LinearLayout) view.findViewById(R.id.privacy);
        mTermsAndConditions = (LinearLayout) view.findViewById(R.id.terms_conditions);
        mAccountManagement = (LinearLayout) view.findViewById(R.id.accountManagementRootV);

        mLanguageSetting.setOnClickListener(this);
        mAccountManagement.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        mTermsAndConditions.setOnClickListener(this);

        shareAppButton = (ObdeViaButton) view.findViewById(R.id.share_app_button);
        shareAppButton.setOnClickListener(this);

        visitFacebookButton = (ObdeViaButton) view.findViewById(R.id.visit_facebook_button);
        visitFacebookButton.setOnClickListener(this);


        versionTextView = (TextView) view.findViewById(R.id.version_textview);
        // The version name from MyUtil fills the placeholder in the localized version format
        // string.
        versionTextView.setText(String.format(getString(R.string.version), MyUtil.getVersionName(mContext)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ObdeViaUtils.sendGoogleAnalyticsScreen("Settings");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Shared by the two branches that build an outside intent.
        Intent intent;

        switch (v.getId()) {
            // The only branch that opens an Activity; the next three push fragments instead.
            case R.id.accountManagementRootV:
                startAccountManagement();
                break;
            case R.id.language_setting:

                // These three screens are pushed with null arguments, so they take no input from
                // here.
                mActivity.fragmentTransaction(new LanguageFragment(), null, true);

                break;
            case R.id.privacy:

                mActivity.fragmentTransaction(new PrivacyFragment(), null, true);

                break;
            case R.id.terms_conditions:
                mActivity.fragmentTransaction(new TermsAndConditionsFragment(), null, true);

                break;

            case R.id.share_app_button:

                // ACTION_SEND with type text/plain lets any app that accepts plain text receive
                // the share_content string.
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
                intent.setType("text/plain");
                startActivity(intent);

                // The event is logged after startActivity returns and has a null label.
                ObdeViaUtils.sendGoogleAnalyticsEvent("Settings", "Share This App", null);

                break;

            case R.id.visit_facebook_button:

                // The page URL comes from ObdeViaUtils and is opened by whichever app
                // handles ACTION_VIEW for it.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ObdeViaUtils.getFacebookPageURL()));
                startActivity(intent);

                ObdeViaUtils.sendGoogleAnalyticsEvent("Settings", "Visit Facebook", null);

                break;
        }
    }

    private void startAccountManagement() {
        // Uses requireContext; the click reaches here only while the fragment is attached.
        startActivity(new Intent(requireContext(), AccountManagementActivity.class));
    }
}
