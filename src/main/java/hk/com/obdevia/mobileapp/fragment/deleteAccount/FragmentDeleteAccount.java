/*
 * Handles the final step of account deletion. It reads the reason passed in its arguments, asks
 * the user to type a confirmation word matching the account_management_delete string, then posts a
 * delete request for the signed-in user. Success, a missing login or a failure while building the
 * request all end in logoutUser, which clears the local user tables and starts HomeActivity with
 * the delete flag; a server error only hides the loading dialog and shows the message. The class
 * is its own VolleyCallback, and it reaches the loading dialog through the host only when the host
 * is a BaseActivity.
 */
package hk.com.obdevia.mobileapp.fragment.deleteAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

public class FragmentDeleteAccount extends Fragment implements VolleyModule.VolleyCallback {

    /**
     * Argument key; it equals the "reason" key that FragmentAccountManagementDirections writes.
     */
    public static final String extraReason = "reason";

    private DatabaseOperation mDatabaseOperation;

    /**
     * Defaults to empty, so the request always carries a string even when no arguments arrive.
     */
    private String mDeleteReason = "";

    TextView confirmTv;
    EditText inputEd;
    Button deleteBtn;

    /**
     * Fetches the DatabaseOperation instance on first use and caches it for later calls.
     */
    public DatabaseOperation getDatabaseOperation() {
        if (mDatabaseOperation == null) {
            mDatabaseOperation = DatabaseOperation.getDatabaseOperation();
        }
        return mDatabaseOperation;
    }

    private void deleteAccount() {
        Context context = requireContext();
        FragmentActivity activity = getActivity();
        if (activity != null) MyUtil.hideKeyboard(activity);
        DatabaseOperation databaseOperation = getDatabaseOperation();
        // Without a login there is no server request to make, so the local data is cleared right
        // away.
        if (databaseOperation.isLogin()) {
            final UserModel userModel = getDatabaseOperation().getUserModel();
            try {
                String currentTime = MyUtil.getCurrentTime();
                // The payload is positional. The user id and verify code are AES-encrypted and the
                // reason is sent as typed; the MD5 checksum covers the plain user id, the verify
                // code, this timestamp and Setting.CC_DeleteAccount.
                String[] postParams = {
                        Setting.API_VERSION,
                        AESHelper.encrypt(String.valueOf(userModel.getUserId())),
                        AESHelper.encrypt(userModel.getVerifyCode()),
                        currentTime,
                        ObdeViaUtils.getLanguageID(context),
                        mDeleteReason,
                        MyUtil.getAndroidID(context),
                        MyUtil.generateMD5(String.valueOf(userModel.getUserId()), userModel.getVerifyCode(), currentTime, Setting.CC_DeleteAccount),
                        Setting.DEVICE_KIND
                };
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showLoadingProgressDialog();
                }
                VolleyModule.postToServer(getActivity(), Setting.URL_DELETE_ACCOUNT, Setting.KEY_DeleteAccount, postParams, this);
            } catch (Exception e) {
                e.printStackTrace();
                logoutUser();
            }
        } else {
            logoutUser();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delete_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();

        // A missing key falls back to an empty reason.
        if (arguments != null) mDeleteReason = arguments.getString(extraReason, "");

        bindViews(view);
        initViewAtLaunch();
    }

    private void bindViews(View view) {
        inputEd = view.findViewById(R.id.deleteEd);
        deleteBtn = view.findViewById(R.id.deleteBtn);
        confirmTv = view.findViewById(R.id.confirmText);

        deleteBtn.setOnClickListener(v -> {
            // Exact, case-sensitive comparison without trimming, so a trailing space fails the
            // check.
            if (getString(R.string.account_management_delete).equals(inputEd.getText().toString())) {
                deleteAccount();
            } else {
                MyUtil.showToast(getString(R.string.account_management_to_confirm), requireContext());
            }
        });
    }

    private void initViewAtLaunch() {
        updateWindowsAdjust();
    }

    private void updateWindowsAdjust() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // update the activity layout mode
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onVolleySuccess(int requestSource, int resultCode) {
        // Any successful response, whatever its resultCode, signs the user out locally.
        dismissLoadingProgressDialog();

        logoutUser();
    }

    private void logoutUser() {
        // Clears the three user tables named here before HomeActivity is started.
        getDatabaseOperation().deleteTableData("it_user", "it_user_coupon", "it_user_history");

        Intent intent = new Intent(requireContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Extras passed to HomeActivity: the normal entry type and a true DELETE_ACCOUNT flag.
        intent.putExtra("ENTER_TYPE", Setting.NORMAL);
        intent.putExtra("DELETE_ACCOUNT", true);
        startActivity(intent);
    }

    @Override
    public void onVolleyError(int requestSource, int responseError, String retMsg) {
        dismissLoadingProgressDialog();

        Context context = getContext();
        // Uses getContext rather than requireContext, so a callback that arrives after the
        // fragment is detached skips the toast instead of throwing.
        if (!TextUtils.isEmpty(retMsg) && context != null) {
            Toast.makeText(context, retMsg, Toast.LENGTH_LONG).show();
        }
    }

    private void dismissLoadingProgressDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            // Skips the call when the host is already finishing.
            if (!baseActivity.isFinishing()) {
                baseActivity.dismissLoadingProgressDialog();
            }
        }
    }
}
