/*
 * Shows one promotion passed in through the fragment arguments: its image, localized title, HTML
 * body and post date, plus a share flow. setToolBar copies the ENTER_TYPE argument into
 * mEnterType, and setBottomLayout reads that field, so the toolbar title and the bottom bar both
 * follow the same value. onActivityCreated unpacks the parcelable model and fills every view from
 * it. The share click cases and the two share helpers read that same model to build a deep link
 * and a localized message for each target.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import hk.com.obdevia.mobileapp.model.PromotionModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.tools.DeepLinkUtils;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.Setting;

public class PromotionsDetailFragment extends BaseFragment implements OnBackPressedFromFragmentListener, View.OnClickListener {

    private NetworkImageView mImageView;

    private TextView mTitle;
    private TextView mPostTime;
    private WebView mContentWebView;

    /**
     * Created on the first share tap by getShareDialog and reused for every later tap.
     */
    private Dialog mShareDialog;

    private LinearLayout mShareButton;

    private PromotionModel mPromotionModel;

    /**
     * Holds 0 until setToolBar copies the argument in; setBottomLayout only reads it, so it gives
     * the right answer only after setToolBar has run.
     */
    private int mEnterType = 0;

    /**
     * Reset to false on each onActivityCreated and returned by isRequireToUpdateBasicInfo.
     */
    private boolean isFromPush;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotions_detail, container, false);
        return view;
    }

    @Override
    public void setToolBar() {

        // getInt yields 0 for a missing key, and that 0 is then compared with Setting.PROMOTION
        // like any other value.
        mEnterType = getArguments().getInt("ENTER_TYPE");

        // enter type PROMOTION: opened from a promotion push
        if (mEnterType == Setting.PROMOTION) {
            mActivity.setToolBarTitleText(getString(R.string.promotions));
        } else {
            mActivity.setToolBarTitleText(getString(R.string.my_account));
        }

    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {

        // Only enter type PROMOTION hides the bottom layout. Every other value shows the account layout.
        if (mEnterType == Setting.PROMOTION) {
            return HomeActivity.BottomLayoutType.NONE;
        } else {
            return HomeActivity.BottomLayoutType.MY_ACCOUNT;
        }

    }

    @Override
    public boolean resetBottomLayout() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back button is set for any host activity, but lockDrawerLayout exists on
        // HomeActivity, so it is called only after the type check and cast.
        mActivity.setNavigationButtonType(BaseActivity.NavigationButtonType.TYPE_BACK);

        if (mActivity instanceof HomeActivity) {

            HomeActivity homeActivity = (HomeActivity) mActivity;
            homeActivity.lockDrawerLayout();
        }

        // Views are looked up here so that onActivityCreated, which runs afterwards, can fill
        // them.
        mImageView = (NetworkImageView) view.findViewById(R.id.promotion_detail_imageview);
        mTitle = (TextView) view.findViewById(R.id.promotion_detail_title);
        mPostTime = (TextView) view.findViewById(R.id.promotion_detail_post_time);
        mShareButton = (LinearLayout) view.findViewById(R.id.share_button);
        mContentWebView = (WebView) view.findViewById(R.id.promotion_detail_content_webview);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ObdeViaUtils.sendGoogleAnalyticsScreen("Member-Promotion Detail");

        Bundle arg = getArguments();

        // Set before the argument check so that a fragment without arguments reports false instead
        // of keeping an earlier value.
        isFromPush = false;

        if (arg != null) {

            isFromPush = arg.getBoolean("KEY_IS_FROM_PUSH", false);

            // The key matches PromotionsFragment.KEY_PROMOTION_MODEL. The image is fetched through
            // the shared Volley image loader and arrives later, so the image view can stay empty
            // for a while.
            mPromotionModel = arg.getParcelable("KEY_PROMOTION_MODEL");
            mImageView.setImageUrl(mPromotionModel.getImagePath(), VolleyModule.getInstance().getImageLoader());

            // These settings are applied before the HTML is loaded below so the promotion HTML is
            // rendered with them.
            mContentWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mContentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            mContentWebView.setBackgroundColor(Color.TRANSPARENT);
            mContentWebView.getSettings().setDefaultFontSize(14);

            // links in the promotion content open outside the app
            mContentWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);

                    // Returning true stops the WebView from loading the link itself. Only link
                    // navigations reach here, not the initial loadDataWithBaseURL.
                    return true;
                }
            });

            // The title and the HTML body are chosen together, so both show the same language; any
            // locale for which isEnglish is false gets the CN fields.
            if (ObdeViaUtils.isEnglish(mContext) == true) {
                mTitle.setText(mPromotionModel.getTitleEN());
                // With a null base URL the HTML string itself is the page, decoded as UTF-8 to
                // match the default encoding set above.
                mContentWebView.loadDataWithBaseURL(null, mPromotionModel.getDescriptionLongEN(), "text/html", "utf-8", null);
            } else {
                mTitle.setText(mPromotionModel.getTitleCN());
                mContentWebView.loadDataWithBaseURL(null, mPromotionModel.getDescriptionLongCN(), "text/html", "utf-8", null);
            }

            // The localized label and the formatted date are joined by one space, for example the
            // post_on text, a space, then the date returned by getDateFromDatetime.
            mPostTime.setText(getString(R.string.post_on) + " " + ObdeViaUtils.getDateFromDatetime(mPromotionModel.getPostTime()));

            // share_button is wired only here, after the model is loaded, so the share flow can
            // start only when mPromotionModel is set.
            mShareButton.setOnClickListener(this);

        }

    }

    /**
     * True only when the arguments carried KEY_IS_FROM_PUSH set to true; otherwise it is false.
     */
    @Override
    public boolean isRequireToUpdateBasicInfo() {
        return isFromPush;
    }

    private Dialog getShareDialog() {

        if (mShareDialog == null) {

            mShareDialog = new Dialog(mActivity, R.style.generalDialog);
        }

        return mShareDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_button:

                // This fragment passes itself as the listener, and the remaining cases handle ids
                // other than this layout's share_button.
                ObdeViaUtils.showShareDialog(mActivity, getShareDialog(), this);

                break;

            case R.id.facebook_share_button:

                // The link is a deep link built from the promotion id by getShareLink.
                ObdeViaUtils.shareToFacebook(mContext, getShareLink());

                break;
            case R.id.instagram_share_button:

                // getDrawable is null until the network image has loaded, and in that case the tap
                // does nothing.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) mImageView.getDrawable();

                if (bitmapDrawable != null) {

                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    ObdeViaUtils.shareToInstagram(mContext, bitmap);
                }

                break;

            // Both this case and the next one send the same text: the share content, a newline,
            // then the link.
            case R.id.whatsapp_share_button:

                // The message is the title text, a newline and the share link.
                ObdeViaUtils.shareToWhatsApp(mContext, getShareContent() + "\n" + getShareLink());

                break;

            case R.id.line_share_button:

                ObdeViaUtils.shareToLine(mContext, getShareContent() + "\n" + getShareLink());

                break;
        }
    }

    private String getShareLink() {

        // Combines the promotion sharing URL constant with this promotion's id.
        return DeepLinkUtils.shareLink(Setting.URL_SHARING_PROMO, mPromotionModel.getId(), mContext);
    }

    private String getShareContent() {

        // Picks the title in the language isEnglish reports, then appends two fixed lines in the
        // same language, each separated by a newline.
        return ObdeViaUtils.isEnglish(mContext) ? mPromotionModel.getTitleEN() + "\nItalian Tomato Hong Kong\nFor more details, please visit our Facebook page \"Italian Tomato Hong Kong\"" : mPromotionModel.getTitleCN() + "\nItalian Tomato Hong Kong\n推廣詳情請參閱我們FACEBOOK專頁 – Italian Tomato Hong Kong。";
    }
}
