/*
 * Shows the terms and conditions as HTML in a WebView, with a back-arrow toolbar and no bottom
 * layout, using the BaseFragment hooks for the title and bottom layout. onViewCreated binds the
 * WebView and locks the drawer when the host is a HomeActivity. onActivityCreated then loads the
 * text read from the database, so the view already exists when loading starts.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

public class TermsAndConditionsFragment extends BaseFragment {
    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms_conditions, container, false);
    }

    @Override
    public void setToolBar() {
        mActivity.setToolBarTitleText(getString(R.string.terms_conditions));
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        return HomeActivity.BottomLayoutType.NONE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.setNavigationButtonType(BaseActivity.NavigationButtonType.TYPE_BACK);
        if (mActivity instanceof HomeActivity) {
            ((HomeActivity) mActivity).lockDrawerLayout();
        }

        mWebView = view.findViewById(R.id.webview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ObdeViaUtils.sendGoogleAnalyticsScreen("Settings-Terms & Conditions");
        // The HTML is passed in as a string from getDatabaseOperation().getTC() with a null base
        // URL, not loaded from a web address.
        mWebView.loadDataWithBaseURL(null, getDatabaseOperation().getTC(), "text/html", "utf-8", null);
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
    public boolean resetBottomLayout() {
        return false;
    }
}
