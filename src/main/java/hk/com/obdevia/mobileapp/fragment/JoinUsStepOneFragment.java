/*
 * First step of the join-member flow: takes an email and a password, each entered twice, validates
 * them and stores them on the host JoinMemberActivity before moving on to step two. onResume
 * refills all four fields from the activity, so values entered earlier survive coming back from
 * later steps. The continue handler checks the fields in a fixed order and stops at the first
 * failure with a toast. Tapping the root layout hides the keyboard.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.ExistingMemberJoinActivity;
import hk.com.obdevia.mobileapp.activity.JoinMemberActivity;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;
import hk.com.obdevia.mobileapp.views.ObdeViaTextView;

import org.apache.commons.lang3.StringUtils;

public class JoinUsStepOneFragment extends
        Fragment implements View.OnClickListener {

    /**
     * Set only when the host is a JoinMemberActivity; onResume and onClick read and write its
     * fields.
     */
    private JoinMemberActivity mActivity;
    private Context mContext;
    private PercentRelativeLayout mRootLayout;
    private ObdeViaEditText mEmailEditText;
    private ObdeViaEditText mConfirmEmailEditText;
    private ObdeViaEditText mPasswordEdittext;
    private ObdeViaEditText mConfirmPasswordEditText;
    private ObdeViaButton mContinueButton;
    private TextView mExistingMemberJoinTextView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (mContext instanceof JoinMemberActivity) {
            mActivity = (JoinMemberActivity) context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_join_us_step_one, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootLayout = (PercentRelativeLayout) view.findViewById(R.id.root_layout);
        // A tap on empty background reaches onClick and hides the soft keyboard.
        mRootLayout.setOnClickListener(this);

        mEmailEditText = (ObdeViaEditText) view.findViewById(R.id.email_edittext);
        mConfirmEmailEditText = (ObdeViaEditText) view.findViewById(R.id.confirm_email_edittext);
        mPasswordEdittext = (ObdeViaEditText) view.findViewById(R.id.password_edittext);
        mConfirmPasswordEditText = (ObdeViaEditText) view.findViewById(R.id.confirm_password_edittext);
        mContinueButton = (ObdeViaButton) view.findViewById(R.id.continue_button);
        mContinueButton.setOnClickListener(this);

        mExistingMemberJoinTextView = (ObdeViaTextView)view.findViewById(R.id.existing_member_join_textview);
        // INVISIBLE rather than GONE, so the view keeps its space and the layout around it does
        // not shift.
        mExistingMemberJoinTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both fields of each pair get the same stored value, so coming back and pressing continue
        // passes the match checks unchanged.
        if(!StringUtils.isEmpty(mActivity.email)) {
            mEmailEditText.setText(mActivity.email);
            mConfirmEmailEditText.setText(mActivity.email);
        }

        if(!StringUtils.isEmpty(mActivity.password)) {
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.continue_button:
                // All four values are trimmed, so surrounding spaces never count in the match
                // checks and never reach the activity.
                String email = mEmailEditText.getText().toString().trim();
                String confirmEmail = mConfirmEmailEditText.getText().toString().trim();
                String password = mPasswordEdittext.getText().toString().trim();
                String confirmPassword = mConfirmPasswordEditText.getText().toString().trim();
                // First failure wins. For example, a valid email with a different confirm email
                // shows email_not_match, and the password fields are not checked at all.
                if(StringUtils.isEmpty(email)) {
                    MyUtil.showToast(R.string.no_email, mContext);
                }
                else if (!ObdeViaUtils.isValidEmail(email)) {
                    MyUtil.showToast(R.string.email_invalid, mContext);
                }
                else if (StringUtils.isEmpty(confirmEmail)) {
                    MyUtil.showToast(R.string.no_confirm_email, mContext);
                }
                else if(!email.equals(confirmEmail)) {
                    MyUtil.showToast(R.string.email_not_match, mContext);
                }
                else if (StringUtils.isEmpty(password)) {
                    MyUtil.showToast(R.string.no_password, mContext);
                }
                else if(!ObdeViaUtils.isValidPassword(password)) {
                    MyUtil.showToast(R.string.invalid_password, mContext);
                }
                else if (StringUtils.isEmpty(confirmPassword)) {
                    MyUtil.showToast(R.string.no_confirm_password, mContext);
                }
                else if(!password.equals(confirmPassword)) {
                    MyUtil.showToast(R.string.password_not_match, mContext);
                }
                else {
                    // Values are stored on the activity only after every check passes, then step
                    // two slides in from the right.
                    mActivity.email = email;
                    mActivity.password = password;
                    mActivity.fragmentTransaction(new JoinUsStepTwoFragment(), null, true,
                            BaseActivity.TransactionAnimation.ENTER_RIGHT);
                }

                break;

            case R.id.existing_member_join_textview:
                // Finishing this activity removes the join flow from the back stack, so back from
                // the existing-member screen does not return here.
                startActivity(new Intent(mActivity, ExistingMemberJoinActivity.class));
                mActivity.finish();
                break;

            case R.id.root_layout:
                MyUtil.hideKeyboard(mActivity);
                break;

            default:
                break;
        }
    }
}
