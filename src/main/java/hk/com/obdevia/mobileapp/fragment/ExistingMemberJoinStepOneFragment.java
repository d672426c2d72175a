/*
 * Runs the first join step, where an existing member enters an email, a phone number, or both.
 * Continue checks the network, validates the input, saves both strings on
 * ExistingMemberJoinActivity, and posts a check-member request. On success the member record is
 * read from the DatabaseOperation singleton, not from the callback arguments. Its old member code
 * is stored on the activity for the final registration in step five, and the flow moves to step
 * two. onResume puts the saved strings back into the fields when the user returns.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.ExistingMemberJoinActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.model.CheckMemberModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;

import org.apache.commons.lang3.StringUtils;

public class ExistingMemberJoinStepOneFragment extends Fragment
        implements View.OnClickListener, VolleyModule.VolleyCallback {

    private Context mContext;
    /**
     * The shared join activity; it stays null unless the fragment is attached to an
     * ExistingMemberJoinActivity, and later code uses it without checks.
     */
    private ExistingMemberJoinActivity mActivity;

    private PercentRelativeLayout mRootLayout;
    private ObdeViaEditText emailEditText;
    private ObdeViaEditText phoneEditText;
    private ObdeViaButton mContinueButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        if (context instanceof ExistingMemberJoinActivity) {
            mActivity = (ExistingMemberJoinActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_existing_member_join_step_one, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootLayout = (PercentRelativeLayout) view.findViewById(R.id.root_layout);
        mRootLayout.setOnClickListener(this);
        emailEditText = (ObdeViaEditText) view.findViewById(R.id.email_edittext);
        phoneEditText = (ObdeViaEditText) view.findViewById(R.id.phone_number_edittext);
        mContinueButton = (ObdeViaButton) view.findViewById(R.id.continue_button);
        mContinueButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills only the fields whose saved value is not empty, so returning from a later step
        // shows what was entered before.
        if (!StringUtils.isEmpty(mActivity.oldEmail)) {
            emailEditText.setText(mActivity.oldEmail);
        }

        if (!StringUtils.isEmpty(mActivity.oldPhone)) {
            phoneEditText.setText(mActivity.oldPhone);
        }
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
    public void onClick(View v) {
        int viewID = v.getId();

        switch (viewID) {
            case R.id.continue_button:
                // Offline taps get a plain toast before any validation runs.
                if (!MyUtil.checkNetwork(mContext)) {
                    MyUtil.showToast(R.string.no_network, mContext);
                } else {
                    String emailString = emailEditText.getText().toString().trim();
                    String phoneString = phoneEditText.getText().toString().trim();

                    // At least one field is required. Each non-empty field must pass its own
                    // validator, and an empty one is skipped. For example, an empty email with a
                    // valid phone passes, while an invalid email fails even if the phone is valid.
                    if (StringUtils.isEmpty(emailString) && StringUtils.isEmpty(phoneString)) {
                        Toast.makeText(mContext, R.string.fill_at_least_one_field,
                                Toast.LENGTH_LONG).show();
                    } else if (!StringUtils.isEmpty(emailString) && !ObdeViaUtils
                            .isValidEmail(emailString)) {
                        Toast.makeText(mContext, R.string.email_invalid, Toast.LENGTH_LONG).show();
                    } else if (!StringUtils.isEmpty(phoneString) && !ObdeViaUtils
                            .isValidPhone(phoneString, true)) {
                        Toast.makeText(mContext, R.string.invalid_phone, Toast.LENGTH_LONG).show();
                    } else {
                        // Saved before the request is sent, so the entries persist for onResume
                        // even if the request later fails.
                        mActivity.oldEmail = emailString;
                        mActivity.oldPhone = phoneString;

                        // A second network check; when it fails, it shows the app's no-connection
                        // popup instead of a toast.
                        if (MyUtil.checkNetwork(mContext)) {
                            mActivity.showLoadingProgressDialog();
                            String timeStamp = MyUtil.getCurrentTime();
                            // A positional array whose second slot is sent as an empty string. The
                            // timestamp goes with an MD5 of the timestamp and
                            // Setting.CC_CheckMember, and the language ID is last.
                            String[] params = new String[]{
                                    Setting.API_VERSION,
                                    "",
                                    emailString,
                                    phoneString,
                                    timeStamp,
                                    MyUtil.generateMD5(timeStamp, Setting.CC_CheckMember),
                                    ObdeViaUtils.getLanguageID(mContext)};
                            String url =
                                    Setting.URL_CheckMember;

                            VolleyModule
                                    .postToServer(mContext, url, Setting.KEY_CheckMember, params,
                                            this);

                            ObdeViaUtils
                                    .sendGoogleAnalyticsEvent("Register", "Existing Member Click",
                                            null);
                        } else {
                            ObdeViaUtils.showNoConnectionPopUp(mActivity);
                        }
                    }
                }
                break;
            case R.id.root_layout:
                MyUtil.hideKeyboard(mActivity);
                break;
        }
    }

    @Override
    public void onVolleySuccess(int requestCode, int resultCode) {
        // Every request code closes the loading dialog, and only TAG_CheckMember has further
        // handling.
        mActivity.dismissLoadingProgressDialog();
        switch (requestCode) {
            case Setting.TAG_CheckMember:
                CheckMemberModel checkMemberModel = DatabaseOperation.getDatabaseOperation()
                        .getCheckMemberModel();
                // A null model keeps the user on this step with a fixed English error toast.
                // Otherwise the old member code is kept for step five's registration parameters.
                if (checkMemberModel != null) {
                    mActivity.oldMemberCode = checkMemberModel.getOldMemberCode();
                    mActivity.fragmentTransaction(new ExistingMemberJoinStepTwoFragment(), null,
                            true,
                            BaseActivity.TransactionAnimation.ENTER_RIGHT);
                } else {
                    Toast.makeText(mContext, "Check member existed error",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onVolleyError(int requestCode, int resultCode, String errorMsg) {
        mActivity.dismissLoadingProgressDialog();
        // Closes the loading dialog and shows the server's message exactly as received.
        Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
    }
}
