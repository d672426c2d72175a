/*
 * Runs the sign-in screen. It checks the typed email and password, saves the remember-me
 * preferences, and posts either a login or a forgot-password request through VolleyModule; the
 * results come back through the two VolleyCallback methods at the bottom. Both requests share that
 * callback, so onVolleySuccess tells them apart by the request source tag. The loading dialog,
 * finishing and the forgot-password dialog all go through mActivity, which onAttach sets only when
 * the host is a BaseActivity. The lazily built mDialog is shared between the forgot-password flow
 * and its success handler.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;
import hk.com.obdevia.mobileapp.utils.Setting;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;
import hk.com.obdevia.mobileapp.views.ObdeViaTextView;

import org.apache.commons.lang3.StringUtils;

public class SignInFragment extends Fragment implements View.OnClickListener,
        VolleyModule.VolleyCallback {
    private Context mContext;
    /**
     * Created on the first getDialog call and reused for every forgot-password prompt;
     * onVolleySuccess dismisses it after a reset request succeeds.
     */
    private Dialog mDialog;
    /**
     * Set in onAttach only when the host is a BaseActivity; otherwise it stays null.
     */
    private BaseActivity mActivity;

    private ObdeViaEditText mEmailEditText;
    private ObdeViaEditText mPasswordEditText;
    private ObdeViaButton mLoginButton;
    private ObdeViaTextView mForgotPwTextView;
    private CheckBox mSaveIdCheckBox;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmailEditText = view.findViewById(R.id.email_edittext);
        mPasswordEditText = view.findViewById(R.id.password_edittext);
        mLoginButton = view.findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);
        mForgotPwTextView = view.findViewById(R.id.forgot_pw_textview);
        mForgotPwTextView.setOnClickListener(this);
        mSaveIdCheckBox = view.findViewById(R.id.save_id_checkbox);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The prefill runs here, after onViewCreated has bound the views, so the fields are
        // non-null. It restores the saved email and password only when the remember flag was saved
        // as true.
        if (PreferenceUtil.getBoolean(mContext, "ENABLE_SAVE_ID", false)) {
            mSaveIdCheckBox.setChecked(true);
            mEmailEditText.setText(PreferenceUtil.getString(mContext, "SAVE_ID", ""));
            mPasswordEditText.setText(PreferenceUtil.getString(mContext, "SAVE_PW", ""));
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

    /**
     * Builds the dialog with the generalDialog style on first use, so repeated forgot-password
     * clicks reuse one instance.
     */
    public Dialog getDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.generalDialog);
        }
        return mDialog;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; only the login button and the forgot-password text
        // register this listener.
        int id = view.getId();
        if (id == R.id.login_button) {
            String email = mEmailEditText.getText().toString().trim();
            String password = mPasswordEditText.getText().toString().trim();
            // The checks run in order and stop at the first failure, so an empty email reports
            // no_email rather than email_invalid.
            if (StringUtils.isEmpty(email)) {
                MyUtil.showToast(R.string.no_email, mContext);
            } else if (!ObdeViaUtils.isValidEmail(email)) {
                MyUtil.showToast(R.string.email_invalid, mContext);
            } else if (StringUtils.isEmpty(password)) {
                MyUtil.showToast(R.string.no_password, mContext);
            } else {
                // Preferences are written before the network check, so the email is saved even
                // when the device is offline. SAVE_PW is overwritten with an empty string on every
                // attempt, so the prefill in onActivityCreated restores an empty password after a
                // login.
                PreferenceUtil.setPref(mContext, "ENABLE_SAVE_ID", mSaveIdCheckBox.isChecked());
                PreferenceUtil.setPref(mContext, "SAVE_ID", email);
                PreferenceUtil.setPref(mContext, "SAVE_PW", "");

                if (MyUtil.checkNetwork(mContext)) {
                    mActivity.showLoadingProgressDialog();

                    // The same timestamp goes into the payload and into the MD5 checksum with
                    // Setting.CC_VerLog, so both use this one value.
                    String currentTime = MyUtil.getCurrentTime();
                    try {
                        String firebaseToken = PreferenceUtil.getFirebaseToken(mContext);

                        // The array is positional, so reordering changes which value lands in each
                        // field. The email is AES-encrypted, and the password is MD5-hashed and
                        // then encrypted.
                        String[] postParams = {Setting.API_VERSION, AESHelper.encrypt(email), AESHelper
                                .encrypt(MyUtil.generateMD5(password)), firebaseToken, currentTime, MyUtil.getAndroidID(mContext), MyUtil.generateMD5(currentTime, Setting.CC_VerLog), Setting.DEVICE_KIND, ObdeViaUtils.getLanguageID(mContext)};

                        VolleyModule.postToServer(mContext, Setting.URL_VerLog, Setting.KEY_VerLog, postParams, SignInFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The analytics event is sent whether or not the request could be built.
                    ObdeViaUtils.sendGoogleAnalyticsEvent("Sign In", "Login", null);
                } else {
                    ObdeViaUtils.showNoConnectionPopUp(mActivity);
                }
            }
        } else if (id == R.id.forgot_pw_textview) {
            // The confirm listener expects the email field as the clicked view's tag and reads the
            // address from it.
            ObdeViaUtils.showForgotPasswordDialog(mActivity, getDialog(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ObdeViaEditText emailEditText = (ObdeViaEditText) view.getTag();
                    String email = emailEditText.getText().toString().trim();
                    if (!ObdeViaUtils.isValidEmail(email)) {
                        MyUtil.showToast(R.string.email_invalid, mContext);
                    } else if (MyUtil.checkNetwork(mContext)) {
                        mActivity.showLoadingProgressDialog();

                        String currentTime = MyUtil.getCurrentTime();
                        // Unlike login, the email is sent as typed, and the checksum covers only
                        // the timestamp and Setting.CC_ForgotPwd.
                        String[] postParams = {Setting.API_VERSION, email, currentTime, MyUtil.generateMD5(currentTime, Setting.CC_ForgotPwd), ObdeViaUtils.getLanguageID(mContext)};
                        VolleyModule.postToServer(mContext, Setting.URL_ForgotPwd, Setting.KEY_ForgotPwd, postParams, SignInFragment.this);
                    } else {
                        ObdeViaUtils.showNoConnectionPopUp(mActivity);
                    }
                }
            });

            ObdeViaUtils.sendGoogleAnalyticsEvent("Sign In", "Forgot Password Click", null);
        }
    }

    @Override
    public void onVolleySuccess(int requestSource, int resultCode) {
        // Both request types land here, so the loading dialog is hidden first and then the source
        // tag picks the branch.
        mActivity.dismissLoadingProgressDialog();

        // login request
        if (requestSource == Setting.TAG_VerLog) {
            // A successful login closes the host activity.
            mActivity.finish();
        }

        // forgot password request
        if (requestSource == Setting.TAG_ForgotPwd) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.alertDialog);
            builder.setMessage(R.string.reset_password_success);
            builder.setCancelable(false);
            builder.setPositiveButton(
                    R.string.confirm_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.show();

            // Closes the forgot-password dialog behind the confirmation alert. This tag only comes
            // from the request started inside that dialog, so getDialog has already created
            // mDialog.
            mDialog.dismiss();
        }
    }

    @Override
    public void onVolleyError(int requestSource, int responseError, String retMsg) {
        // An error from either request hides the loading dialog and toasts the server message only
        // when one is present; an empty message shows nothing.
        mActivity.dismissLoadingProgressDialog();

        if (!StringUtils.isEmpty(retMsg)) {
            MyUtil.showToast(retMsg, mContext);
        }
    }
}
