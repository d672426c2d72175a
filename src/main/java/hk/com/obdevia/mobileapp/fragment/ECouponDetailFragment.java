/*
 * Detail screen for one e-coupon, opened from the coupon list with the coupon passed as a
 * parcelable under ECouponFragment.KEY_ECOUPON_MODEL. After the base class applies the toolbar
 * title and the MY_ACCOUNT bottom layout, it sets the navigation button to back and, on a
 * HomeActivity, locks the drawer. It then binds its four views. In onActivityCreated it loads the
 * image through Volley and fills the title and both descriptions from either the EN or the TC
 * fields, chosen by ObdeViaUtils.isEnglish.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.model.ECouponModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

public class ECouponDetailFragment extends BaseFragment{
    private NetworkImageView mImageView;
    private TextView mTitle;
    private TextView mShortDescription;
    private TextView mLongDescription;

    public ECouponDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_e_coupon_detail, container, false);
    }

    @Override
    public void setToolBar() {
        // The title matches the coupon list, which also uses the MY_ACCOUNT bottom layout.
        mActivity.setToolBarTitleText(getString(R.string.my_account));
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        return HomeActivity.BottomLayoutType.MY_ACCOUNT;
    }

    @Override
    public boolean resetBottomLayout() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated has applied the title and the bottom layout.
        mActivity.setNavigationButtonType(BaseActivity.NavigationButtonType.TYPE_BACK);

        if (mActivity instanceof HomeActivity) {
            ((HomeActivity) mActivity).lockDrawerLayout();
        }

        mImageView = view.findViewById(R.id.e_coupon_detail_imageview);
        mTitle = view.findViewById(R.id.e_coupon_detail_title);
        mShortDescription = view.findViewById(R.id.e_coupon_short_description);
        mLongDescription = view.findViewById(R.id.e_coupon_long_description);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ObdeViaUtils.sendGoogleAnalyticsScreen("Member-eCoupon Detail");

        Bundle bundle = getArguments();
        // Without arguments the views stay empty. With arguments, the coupon is expected under the
        // key that ECouponFragment.onItemClick writes.
        if (bundle != null) {
            ECouponModel model = bundle.getParcelable(ECouponFragment.KEY_ECOUPON_MODEL);
            mImageView.setImageUrl(model.getImagePath(), VolleyModule.getInstance().getImageLoader());

            // A single language check picks all three texts, so the title and both descriptions
            // always come from the same language set.
            if (ObdeViaUtils.isEnglish(mContext)) {
                mTitle.setText(model.getTitleEN());
                mShortDescription.setText(model.getDescriptionShortEN());
                mLongDescription.setText(model.getDescriptionLongEN());
            } else {
                mTitle.setText(model.getTitleTC());
                mShortDescription.setText(model.getDescriptionShortTC());
                mLongDescription.setText(model.getDescriptionLongTC());
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
