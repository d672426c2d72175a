/*
 * Second step of the existing-member join flow. It takes an email and a password entered twice,
 * restoring them from and saving them to public fields on the hosting ExistingMemberJoinActivity.
 * onResume refills the inputs when values exist. Continue checks email, password and confirmation
 * in order and shows a toast for the first problem; on success it stores the values and pushes
 * step three. Background taps hide the keyboard.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.ExistingMemberJoinActivity;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;

import org.apache.commons.lang3.StringUtils;

public class ExistingMemberJoinStepTwoFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private ExistingMemberJoinActivity mActivity;
    private PercentRelativeLayout mRootLayout;
    private ObdeViaEditText mEmailEditText;
    private ObdeViaEditText mPasswordEdittext;
    private ObdeViaEditText mConfirmPasswordEditText;
    private ObdeViaButton mContinueButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // mActivity stays null under any other host, and onResume and onClick dereference it, so
        // the host must be ExistingMemberJoinActivity.
        if (context instanceof ExistingMemberJoinActivity) {
            mActivity = (ExistingMemberJoinActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_existing_member_join_step_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRootLayout = view.findViewById(R.id.root_layout);
        mRootLayout.setOnClickListener(this);

        mEmailEditText = view.findViewById(R.id.email_edittext);
        mPasswordEdittext = view.findViewById(R.id.password_edittext);
        mConfirmPasswordEditText = view.findViewById(R.id.confirm_password_edittext);
        mContinueButton = view.findViewById(R.id.continue_button);
        mContinueButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!StringUtils.isEmpty(mActivity.email))
            mEmailEditText.setText(mActivity.email);

        // A stored password has already passed the match check, so it fills both fields and a
        // returning user need not retype the confirmation.
        if (!StringUtils.isEmpty(mActivity.password)) {
            mPasswordEdittext.setText(mActivity.password);
            mConfirmPasswordEditText.setText(mActivity.password);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_button:
                String email = mEmailEditText.getText().toString().trim();
                // Passwords are trimmed like the other fields, so leading and trailing spaces are
                // dropped before validation, comparison and storage.
                String password = mPasswordEdittext.getText().toString().trim();
                String confirmPassword = mConfirmPasswordEditText.getText().toString().trim();

                // Format checks run only on non-empty values. The match check runs only after both
                // fields are filled and the password passes isValidPassword.
                if (StringUtils.isEmpty(email))
                    MyUtil.showToast(R.string.no_email, mContext);
                else if (!ObdeViaUtils.isValidEmail(email))
                    MyUtil.showToast(R.string.email_invalid, mContext);
                else if (StringUtils.isEmpty(password))
                    MyUtil.showToast(R.string.no_password, mContext);
                else if (!ObdeViaUtils.isValidPassword(password))
                    MyUtil.showToast(R.string.invalid_password, mContext);
                else if (StringUtils.isEmpty(confirmPassword))
                    MyUtil.showToast(R.string.no_confirm_password, mContext);
                else if (!password.equals(confirmPassword))
                    MyUtil.showToast(R.string.password_not_match, mContext);
                else {
                    // Saved only after every check passes. Returning to this step restores these
                    // values in onResume.
                    mActivity.email = email;
                    mActivity.password = password;

                    mActivity.fragmentTransaction(new ExistingMemberJoinStepThreeFragment(), null, true,
                            BaseActivity.TransactionAnimation.ENTER_RIGHT);
                }
                break;

            case R.id.root_layout:
                // Taps on the background hide the soft keyboard.
                MyUtil.hideKeyboard(mActivity);
                break;
        }
    }
}
