/*
 * Shows the privacy text stored in the local database inside a WebView, with a back navigation
 * button, no bottom layout and, when hosted by HomeActivity, a locked drawer. The HTML is loaded
 * in onActivityCreated, after onViewCreated has bound the WebView.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

public class PrivacyFragment extends BaseFragment {

	private WebView mWebView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_privacy, container, false);
	}

	@Override
	public void setToolBar() {
        
		mActivity.setToolBarTitleText(getString(R.string.privacy));
	}
	
	@Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        
	    return HomeActivity.BottomLayoutType.NONE;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    
		super.onViewCreated(view, savedInstanceState);
		
        // The back button replaces the usual navigation button while this screen is shown.
        mActivity.setNavigationButtonType(BaseActivity.NavigationButtonType.TYPE_BACK);
        
        if (mActivity instanceof HomeActivity) {
            ((HomeActivity) mActivity).lockDrawerLayout();
        }
        
        // Must be bound here because onActivityCreated loads content into it right afterwards.
        mWebView = view.findViewById(R.id.webview);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    
		super.onActivityCreated(savedInstanceState);
		
		ObdeViaUtils.sendGoogleAnalyticsScreen("Settings-Privacy");
		
		String data = getDatabaseOperation().getPrivacy();
		// A null base URL makes the page load as about:blank, so relative links or images in the
		// HTML cannot resolve.
		mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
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
