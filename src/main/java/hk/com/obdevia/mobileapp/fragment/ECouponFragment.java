/*
 * Coupon list screen. When online, onCreate shows a loading dialog and posts an obtain-coupon
 * request through VolleyModule, with this fragment as the callback. When offline, or when building
 * the request fails, it reads the available coupons from the local database at once. The adapter
 * is attached in onActivityCreated if it already exists, or in the callbacks once the server
 * answers. The radio group re-reads the database by status and reloads the adapter, and item
 * clicks open ECouponDetailFragment with the chosen coupon.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.adapter.ECouponAdapter;
import hk.com.obdevia.mobileapp.model.ECouponModel;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ECouponFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, VolleyModule.VolleyCallback {
    /**
     * Bundle key shared with ECouponDetailFragment, which reads the coupon back from its
     * arguments.
     */
    public static final String KEY_ECOUPON_MODEL = "KEY_ECOUPON_MODEL";

    private ListView mECouponListView;
    private RadioGroup mECouponStatusRadioGroup;
    /**
     * onItemClick indexes into this list by row position, so it has to be the list the adapter was
     * last given.
     */
    private List<ECouponModel> mECouponModelList;
    /**
     * Stays null until a list is built. onActivityCreated and onCheckedChanged skip adapter work
     * while it is null, which is the case while the request is pending.
     */
    private ECouponAdapter mECouponAdapter = null;

    /**
     * Status codes passed to getECouponModelList. Every path that builds a new adapter (the
     * offline path, a failed build, success and a messaged error) uses E_COUPON_STATUS_AVAILABLE.
     */
    public static final int E_COUPON_STATUS_AVAILABLE = 1;
    public static final int E_COUPON_STATUS_USED = 2;
    public static final int E_COUPON_STATUS_EXPIRED = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is already set here because onAttach runs before onCreate.
        if (MyUtil.checkNetwork(mContext)) {
            mActivity.showLoadingProgressDialog();
            // The stored coupons stay until the answer replaces them (DatabaseOperation
            // .obtainCoupon), so a failed request still has them to show.
            UserModel userModel = getDatabaseOperation().getUserModel();
            String timestamp = MyUtil.getCurrentTime();
            //Call Http Post
            try {
                // The post fields go in a fixed order: API version, encrypted user id, encrypted
                // verify code, timestamp, device id, hash, device kind and language id.
                ArrayList<String> data = new ArrayList<>();
                data.add(Setting.API_VERSION);

                String userID = String.valueOf(userModel.getUserId());
                data.add(AESHelper.encrypt(userID));

                String verifyCode = userModel.getVerifyCode();
                data.add(AESHelper.encrypt(verifyCode));

                data.add(timestamp);
                data.add(MyUtil.getAndroidID(mContext));

                // The hash input is the plain user id and verify code, then the same timestamp
                // sent in the fields, then the obtain-coupon constant. The timestamp is therefore
                // read once and reused in both places.
                String verifyCodeAPIKey = userID + verifyCode + timestamp + Setting.CC_ObtainCoupon;

                data.add(MyUtil.generateMD5(verifyCodeAPIKey));
                data.add(Setting.DEVICE_KIND);
                data.add(ObdeViaUtils.getLanguageID(mContext)); //Language
                // toArray fills the presized array, giving VolleyModule a String[] in the list's
                // order.
                String[] postData = new String[data.size()];
                postData = data.toArray(postData);

                // The answer arrives in onVolleySuccess or onVolleyError, and both close the
                // loading dialog opened above.
                VolleyModule.postToServer(mContext, Setting.URL_ObtainCoupon, Setting.KEY_ObtainCoupon, postData, this);

            } catch (Exception e) {
                // A request that can't be built is not sent: the loading dialog closes and the
                // stored coupons show, as offline.
                e.printStackTrace();
                mActivity.dismissLoadingProgressDialog();
                mECouponModelList = getDatabaseOperation().getECouponModelList(E_COUPON_STATUS_AVAILABLE);
                mECouponAdapter = new ECouponAdapter(mContext, mECouponModelList);
            }
        } else {
            ObdeViaUtils.showNoConnectionPopUp(mActivity);

            // Offline: show the locally stored available coupons
            mECouponModelList = getDatabaseOperation().getECouponModelList(E_COUPON_STATUS_AVAILABLE);
            mECouponAdapter = new ECouponAdapter(mContext, mECouponModelList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_e_coupon, container, false);
    }

    @Override
    public void setToolBar() {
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
        mECouponListView = view.findViewById(R.id.news_listview);
        mECouponStatusRadioGroup = view.findViewById(R.id.e_coupon_status_radiogroup);
        // check() runs before the change listener is attached, so selecting the default tab
        // triggers no database read and no analytics event.
        mECouponStatusRadioGroup.check(R.id.e_coupon_avaliable_button);

        mECouponListView.setOnItemClickListener(this);
        mECouponStatusRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ObdeViaUtils.sendGoogleAnalyticsScreen("Member-eCoupon");

        // While the request is pending the adapter is null and the list stays empty until a
        // callback sets one.
        if (mECouponAdapter != null) {
            mECouponListView.setAdapter(mECouponAdapter);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row position maps straight into mECouponModelList, which assumes the adapter shows
        // that list in the same order.
        bundle.putParcelable(KEY_ECOUPON_MODEL, mECouponModelList.get(position));
        mActivity.fragmentTransaction(new ECouponDetailFragment(), bundle, true, BaseActivity.TransactionAnimation.ENTER_RIGHT_FAST);

        ObdeViaUtils.sendGoogleAnalyticsEvent("Member-eCoupon", "eCoupon Item Click", String.valueOf(mECouponModelList.get(position).getId()));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.e_coupon_avaliable_button:
                mECouponModelList = getDatabaseOperation().getECouponModelList(E_COUPON_STATUS_AVAILABLE);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Member-eCoupon", "eCoupon-Available", null);
                break;
            case R.id.e_coupon_used_button:
                mECouponModelList = getDatabaseOperation().getECouponModelList(E_COUPON_STATUS_USED);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Member-eCoupon", "eCoupon-Used", null);
                break;
            case R.id.e_coupon_expired_button:
                mECouponModelList = getDatabaseOperation().getECouponModelList(E_COUPON_STATUS_EXPIRED);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Member-eCoupon", "eCoupon-Expired", null);
                break;
            default:
                break;
        }
        // While no adapter exists, the newly read list is stored but not displayed.
        if (mECouponAdapter != null) {
            mECouponAdapter.reloadECouponList(mECouponModelList);
        }
    }

    @Override
    public void onVolleySuccess(final int key, int code) {
        mActivity.dismissLoadingProgressDialog();
        // Only the obtain-coupon key is handled. The coupons are read back from the database, not
        // taken from the response.
        if (key == Setting.TAG_ObtainCoupon) {
            mECouponModelList = getDatabaseOperation().getECouponModelList(E_COUPON_STATUS_AVAILABLE);
            mECouponAdapter = new ECouponAdapter(mContext, mECouponModelList);
            // A new adapter is created and set instead of reloading the old one, since
            // mECouponAdapter may still be null here.
            mECouponListView.setAdapter(mECouponAdapter);
        }
    }

    @Override
    public void onVolleyError(final int key, int code, String msg) {
        mActivity.dismissLoadingProgressDialog();
        // For an account with no rights, a non-cancelable dialog is shown whose confirm button
        // logs out on a HomeActivity. No list is set in this branch.
        if (code == VolleyModule.RESULT_ACCOUNT_NO_RIGHT) {
            //Show Pop Up, then log out
            if (!StringUtils.isEmpty(msg)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.alertDialog);
                alertDialog.setMessage(msg);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mActivity instanceof HomeActivity) {
                            ((HomeActivity) mActivity).logout();
                        }
                    }
                });
                alertDialog.show();
            }
        } else {
            //显示Toast
            if (!StringUtils.isEmpty(msg)) {
                // For other errors that carry a message, the stored available coupons are shown
                // after the toast, as in the offline path.
                MyUtil.showToast(msg, mContext);
                mECouponModelList = getDatabaseOperation().getECouponModelList(E_COUPON_STATUS_AVAILABLE);
                mECouponAdapter = new ECouponAdapter(mContext, mECouponModelList);
                mECouponListView.setAdapter(mECouponAdapter);
            }
        }
    }
}
