/*
 * Shows the signed-in member's account from the local database and, when the network is up, asks
 * the server for a fresh profile. onViewCreated binds the views. onActivityCreated then fills them
 * from the stored UserModel and MyAccountInfoModel and posts the refresh, with this fragment as
 * the Volley callback. A successful answer redraws the member from the database and updates the
 * drawer photo. An error shows a toast, or for the no-right code a dialog whose confirm button
 * logs out. The toolbar's right button is set in setToolBar, removed in onDestroyView, and pushes
 * MyAccountSettingFragment.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.model.MyAccountInfoModel;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.PhotoUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

import org.apache.commons.lang3.StringUtils;

/**
 * The signed-in member's account: photo, name, member code, reward points and VIP expiry, then
 * the promotion scheme and reward point exchange table texts. The toolbar's right button opens
 * the profile editor. When online it refreshes the member's profile from the server on opening.
 */
public class MyAccountFragment extends BaseFragment implements View.OnClickListener,
        VolleyModule.VolleyCallback {

    private ImageView mUserProfileImageView;
    private TextView mNameTextView;
    private TextView mMemberCodeTextView;
    private TextView mRewardPointTextView;
    private TextView mVipExpireDateTextView;
    private TextView mPromotionSchemeTitleTextView;
    private TextView mPromotionSchemeTextView;
    private TextView mRewardPointExchangeTableTitleTextView;
    private TextView mRewardPointExchangeTableTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_account, container, false);
    }

    /**
     * Passes this fragment as the button's click listener, and onClick matches the button by
     * R.id.toolbar_right_text.
     */
    @Override
    public void setToolBar() {
        mActivity.setToolBarTitleText(getString(R.string.my_account));
        mActivity.setToolBarRightButtonText(R.string.ui_lbl_edit, this);
    }

    /**
     * Tells HomeActivity which bottom bar goes with this screen.
     */
    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        return HomeActivity.BottomLayoutType.MY_ACCOUNT;
    }

    @Override
    public boolean resetBottomLayout() {
        return true;
    }

    /**
     * The views are bound here because onActivityCreated, which fills them, runs after this
     * method.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserProfileImageView = view.findViewById(R.id.my_account_user_image);
        mNameTextView = view.findViewById(R.id.my_account_name);
        mMemberCodeTextView = view.findViewById(R.id.my_account_member_code);
        mRewardPointTextView = view.findViewById(R.id.my_account_reward_point);
        mVipExpireDateTextView = view.findViewById(R.id.my_account_vip_expire_date);
        mPromotionSchemeTitleTextView = view.findViewById(R.id.my_account_promotion_scheme_title);
        mPromotionSchemeTextView = view.findViewById(R.id.my_account_promotion_scheme);
        mRewardPointExchangeTableTitleTextView = view.findViewById(R.id.my_account_reward_point_exchange_table_title);
        mRewardPointExchangeTableTextView = view.findViewById(R.id.my_account_reward_point_exchange_table);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ObdeViaUtils.sendGoogleAnalyticsScreen("Member-My Account");

        // The stored member is shown at once, so the screen has content while offline or while the
        // refresh is pending.
        UserModel userModel = getDatabaseOperation().getUserModel();
        // Null after a logout from the edit screen, which pops the back stack to this screen
        // before Home replaces it.
        if (userModel != null) {
            showMember(userModel);
            if (MyUtil.checkNetwork(mContext)) {
                // The loading dialog opened here is closed in both onVolleySuccess and
                // onVolleyError.
                mActivity.showLoadingProgressDialog();
                // The timestamp is read once, so the value sent and the value fed into generateMD5
                // are the same.
                String timestamp = MyUtil.getCurrentTime();
                try {
                    // The values go in fixed order: API version, encrypted user id, encrypted
                    // verify code, timestamp and Android ID. Then come the generateMD5 value over
                    // user id, verify code, timestamp and Setting.CC_UpdateMyProfile, the device
                    // kind and the language id.
                    String[] param = {
                            Setting.API_VERSION,
                            AESHelper.encrypt(String.valueOf(userModel.getUserId())),
                            AESHelper.encrypt(userModel.getVerifyCode()),
                            timestamp,
                            MyUtil.getAndroidID(mContext),
                            MyUtil.generateMD5(userModel.getUserId() + userModel.getVerifyCode() + timestamp + Setting.CC_UpdateMyProfile),
                            Setting.DEVICE_KIND,
                            ObdeViaUtils.getLanguageID(mContext)
                    };
                    // The answer comes back through onVolleySuccess or onVolleyError on this
                    // fragment.
                    VolleyModule.postToServer(mContext, Setting.URL_UpdateMyProfile, Setting.KEY_UpdateMyProfile, param, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Null until the content sync has stored it_other_content.
        MyAccountInfoModel myAccountInfoModel = getDatabaseOperation().getMyAccountInfoModel();
        // Without this model the four text views keep their layout text.
        if (myAccountInfoModel != null) {
            mPromotionSchemeTitleTextView.setText(myAccountInfoModel.getPromotionSchemeTitleString());
            mPromotionSchemeTextView.setText(myAccountInfoModel.getPromotionSchemeString());
            mRewardPointExchangeTableTitleTextView.setText(myAccountInfoModel.getRewardPointExchangeTableTitleString());
            mRewardPointExchangeTableTextView.setText(myAccountInfoModel.getRewardPointExchangeTableString());
        }
    }

    private void showMember(UserModel userModel) {
        // First and last name are joined with a single space; for example, first "A" and last "B"
        // give "A B".
        mNameTextView.setText(userModel.getFirstName() + " " + userModel.getLastName());
        // Member code, points and expiry date fill the placeholders of their string resources.
        mMemberCodeTextView.setText(getString(R.string.ui_lbl_member_code, userModel.getMemberCode()));
        mRewardPointTextView.setText(getString(R.string.ui_lbl_reward_point, userModel.getRewardPoint()));
        mVipExpireDateTextView.setText(getString(R.string.ui_lbl_vip_expire_date, userModel.getVipExpireDate()));
        if (!StringUtils.isEmpty(userModel.getUserProfileImage())) {
            // The photo is fetched through the shared Volley image loader and drawn as a circle.
            // With an empty path the current image is kept.
            VolleyModule.getInstance().getImageLoader().get(userModel.getUserProfileImage(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // The first call can come before the image has loaded, with a null bitmap.
                    if (response.getBitmap() != null) {
                        mUserProfileImageView.setImageBitmap(PhotoUtil.getCircleBitmap(response.getBitmap()));
                    }
                }

                // A failed load is ignored, and the previous photo stays.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar edit button is handled, and any other view id does nothing.
        switch (v.getId()) {
            case R.id.toolbar_right_text:
                mActivity.fragmentTransaction(new MyAccountSettingFragment(), null, true);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Member-My Account", "Edit Click", null);
                break;
        }
    }

    @Override
    public void onVolleySuccess(int requestCode, int responseCode) {
        // The dialog is dismissed before the isAdded check, so it closes even when this screen is
        // gone.
        mActivity.dismissLoadingProgressDialog();
        // A screen already replaced (the one popped back to on leaving the editor) leaves the
        // answer to the screen that replaced it.
        if (!isAdded()) return;

        // Request code 8: UpdateMyProfileTask has stored the member.
        if (requestCode == Setting.TAG_UpdateMyProfile) {
            // The member is read back from the database rather than from the response, and then
            // the drawer's photo is refreshed to match.
            showMember(getDatabaseOperation().getUserModel());
            ((HomeActivity) mActivity).refreshMenuUserImage();
        }
    }

    @Override
    public void onVolleyError(int requestCode, int responseCode, String msg) {
        mActivity.dismissLoadingProgressDialog();
        if (!isAdded()) return;

        switch (responseCode) {
            // Response code 6 (account no right): confirming the message logs out.
            case VolleyModule.RESULT_ACCOUNT_NO_RIGHT:
                // The dialog cannot be cancelled, so the confirm button is the only way out. It
                // logs out only when the host is HomeActivity, and an empty message shows nothing.
                if (!StringUtils.isEmpty(msg)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.alertDialog);
                    dialog.setMessage(msg);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            if (mActivity instanceof HomeActivity)
                                ((HomeActivity) mActivity).logout();
                        }
                    });
                    dialog.show();
                }
                break;

            // Other codes show the message as a toast, and an empty message shows nothing.
            default:
                if (!StringUtils.isEmpty(msg))
                    MyUtil.showToast(msg, mContext);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the edit button this screen added, as the other screens with a right button do.
        if (mActivity != null) {
            mActivity.dismissToolBarRightButton();
            mActivity.refreshToolbar();
        }
    }
}
