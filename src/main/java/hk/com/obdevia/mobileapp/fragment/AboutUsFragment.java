/*
 * Shows the About Us screen: a header image and a text block read from the local database, plus a
 * button that opens the brand dialog held by the home activity. BaseFragment.onViewCreated first
 * sets the toolbar title and the bottom layout from the three overrides here, then this class
 * binds its views. onActivityCreated fills those views afterwards, so it relies on the fields
 * already being set. The only network use is the Volley image loader downloading the image from
 * the stored path.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.model.AboutUsModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {
    private NetworkImageView mTopImageView;
    private TextView mAboutUsContent;
    private LinearLayout mOurBrandButton;

    @Override
    public void setToolBar() {
        mActivity.setToolBarTitleText(getString(R.string.about_us));
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        // With resetBottomLayout returning false, this is the pair BaseFragment.onViewCreated
        // hands to HomeActivity.setBottomButtonLayout.
        return HomeActivity.BottomLayoutType.NONE;
    }

    @Override
    public boolean resetBottomLayout() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTopImageView = view.findViewById(R.id.about_us_imageview);
        mAboutUsContent = view.findViewById(R.id.about_us_textview);
        mOurBrandButton = view.findViewById(R.id.our_brands_button);
        mOurBrandButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ObdeViaUtils.sendGoogleAnalyticsScreen("About Us");

        // The model is the locally stored copy, so the screen shows whatever was last saved; no
        // request is made here.
        AboutUsModel model = getDatabaseOperation().getAboutUsModel();
        mTopImageView.setImageUrl(model.getImagePath(), VolleyModule.getInstance().getImageLoader());
        mAboutUsContent.setText(model.getAboutUsContent());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The casts assume the host is a HomeActivity; the helper receives the activity both as a
        // context and as a HomeActivity, along with the dialog object the activity supplies.
        ObdeViaUtils.showBottomBrandDialog(mActivity, ((HomeActivity) mActivity).getOurBrandDialog(), (HomeActivity) mActivity, false);
    }
}
