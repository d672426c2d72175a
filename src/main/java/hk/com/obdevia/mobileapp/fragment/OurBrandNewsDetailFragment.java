/*
 * Shows one brand news item from the arguments: its image, localized title, post date and HTML
 * body in a WebView, with a share dialog. It follows the same order as the general news detail
 * screen: views are bound in onViewCreated and filled in onActivityCreated. Unlike that screen, it
 * keeps the brand bottom layout, leaves the toolbar untouched and has no push flag. Its Line and
 * WhatsApp text is the title joined with the HTML body, turned into plain text before the link is
 * appended.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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
import hk.com.obdevia.mobileapp.model.NewsModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.tools.DeepLinkUtils;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.Setting;

public class OurBrandNewsDetailFragment extends BaseFragment implements View.OnClickListener
{
    private TextView mTitle;
    private TextView mPostTime;
    private WebView mContentWebView;
    private NetworkImageView mImageView;
    private LinearLayout mShareButton;

    private Dialog mShareDialog;

    private NewsModel mNewsModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_our_brand_news_detail, container, false);
        return v;
    }

    @Override
    public void setToolBar(){}

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout()
    {
        return HomeActivity.BottomLayoutType.OUR_BRAND;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Switches to a back button and, inside a HomeActivity, locks the drawer while this screen
        // is shown.
        mActivity.setNavigationButtonType(BaseActivity.NavigationButtonType.TYPE_BACK);
        if(mActivity instanceof HomeActivity)
        {
            ( (HomeActivity)mActivity).lockDrawerLayout();
        }

        mImageView = (NetworkImageView) view.findViewById(R.id.our_brands_news_detail_imageview);
        mTitle = (TextView) view.findViewById(R.id.our_brands_news_detail_title);
        mPostTime = (TextView) view.findViewById(R.id.our_brands_news_detail_post_time);
        mShareButton = (LinearLayout) view.findViewById(R.id.share_button);
        mContentWebView = (WebView) view.findViewById(R.id.our_brands_news_detail_content_webview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ObdeViaUtils.sendGoogleAnalyticsScreen("Our Brands-News Detail");

        Bundle bundle = getArguments();
        // Without arguments there is no model, so none of the views are filled and the share
        // button gets no listener.
        if(bundle == null) return;

        // Read with the key NewsFragment defines, the same one the general detail screen uses.
        mNewsModel = bundle.getParcelable(NewsFragment.KEY_NEWS_MODEL);

        mImageView.setImageUrl(mNewsModel.getImagePath(), VolleyModule.getInstance().getImageLoader());

        //WebView
        mContentWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mContentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // 0 is transparent ARGB, which lets the layout background show behind the page.
        mContentWebView.setBackgroundColor(0);
        mContentWebView.getSettings().setDefaultFontSize(14);
        // Each tapped link is opened through an ACTION_VIEW intent, and returning true stops the
        // WebView from loading it itself.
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

        // The label and the formatted date are joined by one space.
        mPostTime.setText(getString(R.string.post_on) + " " + ObdeViaUtils.getDateFromDatetime(mNewsModel.getPostTime()));
        mShareButton.setOnClickListener(this);
    }

    /**
     * Created lazily once, so every share tap reuses the same dialog.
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
                // Hands this fragment to the dialog as its listener, and the cases below handle
                // the platform button ids.
                ObdeViaUtils.showShareDialog(mActivity, getShareDialog(), this);
                break;

            case R.id.facebook_share_button:
                ObdeViaUtils.shareToFacebook(mContext, getShareLink());
                break;

            case R.id.line_share_button:
                // Html.fromHtml drops the markup, and the link is appended with no separator. For
                // a title "Sale" and a body "<b>Half price</b>", the text becomes "SaleHalf price"
                // followed directly by the link.
                ObdeViaUtils.shareToLine(mContext, Html.fromHtml(getShareContent()).toString() + getShareLink());
                break;

            case R.id.instagram_share_button:
                BitmapDrawable imageBitmap = (BitmapDrawable) mImageView.getDrawable();
                // Shares only when the image view has a drawable set.
                if(imageBitmap != null)
                {
                    ObdeViaUtils.shareToInstagram(mContext, imageBitmap.getBitmap());
                }
                break;

            case R.id.whatsapp_share_button:
                ObdeViaUtils.shareToWhatsApp(mContext, Html.fromHtml(getShareContent()).toString() + getShareLink());
                break;
        }
    }

    private String getShareLink()
    {
        // Uses the same news sharing URL setting as the general detail screen, with this item's
        // id.
        return DeepLinkUtils.shareLink(Setting.URL_SHARING_NEWS, mNewsModel.getId(), mContext);
    }

    private String getShareContent()
    {
        String content;
        // The title and the full HTML body are joined directly, with no line break, in the app's
        // language.
        if(ObdeViaUtils.isEnglish(mContext))
        {
            content = mNewsModel.getTitleEN()
                    + mNewsModel.getDescriptionLongEN();
        }
        else
        {
            content = mNewsModel.getTitleCN()
                    + mNewsModel.getDescriptionLongCN();
        }
        return content;
    }

    @Override
    public boolean resetBottomLayout(){return false;}
}
