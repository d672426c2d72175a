/*
 * Shows one news item passed in through the arguments: its image, localized title, post date and
 * HTML body in a WebView, plus a share dialog. onViewCreated binds the views and switches the
 * activity to a back button with the drawer locked. onActivityCreated then reads the NewsModel and
 * an optional push flag from the arguments and fills those views, so it depends on the binding
 * having run first. One onClick handles both the share button and the platform buttons, and each
 * platform builds its text and link from the stored NewsModel. The push flag is reported back
 * through isRequireToUpdateBasicInfo.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.interfaces.OnBackPressedFromFragmentListener;
import hk.com.obdevia.mobileapp.model.NewsModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.tools.DeepLinkUtils;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.Setting;

public class NewsDetailFragment extends BaseFragment implements OnBackPressedFromFragmentListener, View.OnClickListener
{
    private TextView mTitle;
    private TextView mPostTime;
    private WebView mContentWebView;
    private NetworkImageView mImageView;
    private LinearLayout mShareButton;

    private Dialog mShareDialog;

    private NewsModel mNewsModel;

    /**
     * Set from the arguments' "KEY_IS_FROM_PUSH" value and returned by isRequireToUpdateBasicInfo;
     * it stays false unless the arguments say otherwise.
     */
    private boolean isFromPush;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_news_detail, container, false);
        return v;
    }

    @Override
    public void setToolBar()
    {
        mActivity.setToolBarTitleText(getString(R.string.news));
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout()
    {
        return HomeActivity.BottomLayoutType.NONE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mActivity.setNavigationButtonType(BaseActivity.NavigationButtonType.TYPE_BACK);
        if(mActivity instanceof HomeActivity)
        {
            ( (HomeActivity)mActivity).lockDrawerLayout();
        }

        mImageView = (NetworkImageView) view.findViewById(R.id.news_detail_imageview);
        mTitle = (TextView) view.findViewById(R.id.news_detail_title);
        mPostTime = (TextView) view.findViewById(R.id.news_detail_post_time);
        mShareButton = (LinearLayout) view.findViewById(R.id.share_button);
        mContentWebView = (WebView) view.findViewById(R.id.news_detail_content_webview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ObdeViaUtils.sendGoogleAnalyticsScreen("News-Detail");

        // Reset before the arguments are read, so a missing bundle leaves the flag false.
        isFromPush = false;

        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // This is the key NewsFragment uses when it opens this screen from the list.
            mNewsModel = bundle.getParcelable(NewsFragment.KEY_NEWS_MODEL);
            isFromPush = bundle.getBoolean("KEY_IS_FROM_PUSH", false);

            mImageView.setImageUrl(mNewsModel.getImagePath(), VolleyModule.getInstance().getImageLoader());

            //WebView
            mContentWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mContentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            // 0 is fully transparent ARGB, so the layout behind shows through the page.
            mContentWebView.setBackgroundColor(0);
            mContentWebView.getSettings().setDefaultFontSize(14);
            // Every link tapped in the body is handed to the system as an ACTION_VIEW intent, and
            // returning true keeps the WebView itself from navigating away.
            mContentWebView.setWebViewClient(new WebViewClient()
            {
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);

                    return true;
                }
            });

            // Title and body follow the same language choice: the English fields when the app is
            // set to English, the CN fields otherwise.
            if(ObdeViaUtils.isEnglish(mContext))
            {
                mTitle.setText(mNewsModel.getTitleEN());
                // The HTML is passed as is (a "#" or "%" in it stays text) and decoded as UTF-8.
                mContentWebView.loadDataWithBaseURL(null, mNewsModel.getDescriptionLongEN(), "text/html", "utf-8", null);
            }
            else
            {
                mTitle.setText(mNewsModel.getTitleCN());
                mContentWebView.loadDataWithBaseURL(null, mNewsModel.getDescriptionLongCN(), "text/html", "utf-8", null);
            }

            // The post-on label and the formatted date are joined by a single space.
            mPostTime.setText(getString(R.string.post_on) + " " + ObdeViaUtils.getDateFromDatetime(mNewsModel.getPostTime()));
            mShareButton.setOnClickListener(this);
        }
    }

    @Override
    public boolean isRequireToUpdateBasicInfo()
    {
        return isFromPush;
    }

    /**
     * Created on first use and reused afterwards, so repeated share taps show the same Dialog
     * instance.
     */
    public Dialog getShareDialog()
    {
        if(mShareDialog == null)
        {
            mShareDialog = new Dialog(mActivity, R.style.generalDialog);
        }

        return mShareDialog;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.share_button:
                // This fragment is given to the dialog as its click listener, and the cases below
                // handle the platform button ids.
                ObdeViaUtils.showShareDialog(mActivity, getShareDialog(), this);
                break;

            case R.id.facebook_share_button:
                // Facebook receives only the deep link, while Line and WhatsApp get the text from
                // getShareContent followed by a newline and the link.
                ObdeViaUtils.shareToFacebook(mContext, getShareLink());
                break;

            case R.id.line_share_button:
                ObdeViaUtils.shareToLine(mContext, getShareContent() + "\n" + getShareLink());
                break;

            case R.id.instagram_share_button:
                BitmapDrawable imageBitmap = (BitmapDrawable) mImageView.getDrawable();
                // Shares only when the image view holds a drawable, so nothing happens before an
                // image has been set.
                if(imageBitmap != null)
                {
                    ObdeViaUtils.shareToInstagram(mContext, imageBitmap.getBitmap());
                }
                break;

            case R.id.whatsapp_share_button:
                ObdeViaUtils.shareToWhatsApp(mContext, getShareContent() + "\n" + getShareLink());
                break;
        }
    }

    private String getShareLink()
    {
        // Built from the news sharing URL setting and this item's id.
        return DeepLinkUtils.shareLink(Setting.URL_SHARING_NEWS, mNewsModel.getId(), mContext);
    }

    private String getShareContent()
    {
        String content;
        // Either branch gives three lines: the title, a fixed brand line and a fixed Facebook-page
        // line. Line and WhatsApp then add the link as a fourth line.
        if(ObdeViaUtils.isEnglish(mContext))
        {
            content = mNewsModel.getTitleEN()
                    + "\nSample Cafe Co."
                    + "\nFor more details, please visit our Facebook page \"Sample Cafe Co.\"";
        }
        else
        {
            content = mNewsModel.getTitleCN()
                    + "\nSample Cafe Co."
                    + "\n推廣詳情請參閱我們FACEBOOK專頁 – Sample Cafe Co.。";
        }
        return content;
    }

    @Override
    public boolean resetBottomLayout(){return true;}
}
