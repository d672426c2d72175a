/*
 * Third step of the existing-member join flow. It collects title, first and last name, contact
 * number and month of birth. These are read from and written to public fields on the hosting
 * ExistingMemberJoinActivity, which hold the state shared between steps. onResume refills the
 * inputs from those fields, so returning to this step shows earlier entries. Title and month are
 * picked from dropdown dialogs built from string arrays that are loaded lazily. Continue checks
 * the fields in order, shows a toast for the first failure, and otherwise writes the values back
 * and pushes step four.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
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

public class ExistingMemberJoinStepThreeFragment extends Fragment implements View.OnClickListener,
        ObdeViaEditText.OnDropDownButtonClickListener {
    private Context mContext;
    private ExistingMemberJoinActivity mActivity;
    private PercentRelativeLayout mRootLayout;
    private ObdeViaEditText mTitleEditText;
    private ObdeViaEditText mFirstNameEditText;
    private ObdeViaEditText mLastNameEditText;
    private ObdeViaEditText mContactNumberEditText;
    private ObdeViaEditText mMonthOfBirthEditText;
    private ObdeViaButton mContinueButton;

    private String[] mTitleArray;
    private String[] mBirthMonthArray;
    /**
     * Zero-based position of the chosen title in getTitleArray(). onResume sets it from the stored
     * code, the dropdown sets it when the user picks, and onClick converts it back to the stored
     * code.
     */
    private int mTitleIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // mActivity stays null under any other host, and onResume and onClick dereference it, so
        // this fragment must be hosted by ExistingMemberJoinActivity.
        if (context instanceof ExistingMemberJoinActivity) {
            mActivity = (ExistingMemberJoinActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_existing_member_join_step_three, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRootLayout = view.findViewById(R.id.root_layout);
        mRootLayout.setOnClickListener(this);

        mTitleEditText = view.findViewById(R.id.title_editText);
        mTitleEditText.setOnDropDownButtonClickListener(this);
        mFirstNameEditText = view.findViewById(R.id.first_name_editText);
        mLastNameEditText = view.findViewById(R.id.last_name_editText);
        mContactNumberEditText = view.findViewById(R.id.contact_no_editText);
        mMonthOfBirthEditText = view.findViewById(R.id.month_of_birth_editText);
        mMonthOfBirthEditText.setOnDropDownButtonClickListener(this);

        mContinueButton = view.findViewById(R.id.continue_button);
        mContinueButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // set related value
        if (mActivity.userTitle != -1) {
            // userTitle is a one-based code, and -1 means unset. Outside English, codes above 3
            // sit one position further from their array index: code 5 gives index 3, while in
            // English code 5 gives index 4. onClick applies the inverse.
            if (!ObdeViaUtils.isEnglish(mContext) && mActivity.userTitle > 3)
                mTitleIndex = mActivity.userTitle - 2;
            else
                mTitleIndex = mActivity.userTitle - 1;

            // The derived index must lie within the title array, or this lookup throws
            // ArrayIndexOutOfBoundsException.
            mTitleEditText.setText(getTitleArray()[mTitleIndex]);
        }

        // Only non-empty stored values overwrite the inputs, so text already in a view is kept
        // when the activity has nothing saved yet.
        if (!StringUtils.isEmpty(mActivity.userFirstName))
            mFirstNameEditText.setText(mActivity.userFirstName);

        if (!StringUtils.isEmpty(mActivity.userLastName))
            mLastNameEditText.setText(mActivity.userLastName);

        if (!StringUtils.isEmpty(mActivity.contactNumber))
            mContactNumberEditText.setText(mActivity.contactNumber);

        if (!StringUtils.isEmpty(mActivity.monthOfBirth))
            mMonthOfBirthEditText.setText(mActivity.monthOfBirth);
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
                String title = mTitleEditText.getText().toString().trim();
                String firstName = mFirstNameEditText.getText().toString().trim();
                String lastName = mLastNameEditText.getText().toString().trim();
                String contactNo = mContactNumberEditText.getText().toString().trim();
                String monthOfBirth = mMonthOfBirthEditText.getText().toString().trim();

                // Checks run in this order and only the first failure is reported. isValidPhone is
                // reached only with a non-empty number.
                if (StringUtils.isEmpty(title))
                    MyUtil.showToast(R.string.no_title, mContext);
                else if (StringUtils.isEmpty(firstName))
                    MyUtil.showToast(R.string.no_first_name, mContext);
                else if (StringUtils.isEmpty(lastName))
                    MyUtil.showToast(R.string.no_last_name, mContext);
                else if (StringUtils.isEmpty(contactNo))
                    MyUtil.showToast(R.string.no_contact_no, mContext);
                else if (!ObdeViaUtils.isValidPhone(contactNo, true))
                    MyUtil.showToast(R.string.contact_no_invalid, mContext);
                else if (StringUtils.isEmpty(monthOfBirth))
                    MyUtil.showToast(R.string.no_month_of_birth, mContext);
                else {
                    // Inverse of the onResume mapping: in English, index 3 stores 4; in any other
                    // language, index 3 stores 5.
                    mActivity.userTitle = mTitleIndex + 1;
                    if (!ObdeViaUtils.isEnglish(mContext) && mTitleIndex >= 3)  // if language is not English
                        mActivity.userTitle = mTitleIndex + 2;
                    mActivity.userFirstName = firstName;
                    mActivity.userLastName = lastName;
                    mActivity.contactNumber = contactNo;
                    mActivity.monthOfBirth = monthOfBirth;

                    // Values are saved before the transaction, so step four and any later return
                    // to this step see them.
                    mActivity.fragmentTransaction(new ExistingMemberJoinStepFourFragment(), null, true,
                            BaseActivity.TransactionAnimation.ENTER_RIGHT);
                }
                break;

            case R.id.root_layout:
                // Taps on the background hide the soft keyboard.
                MyUtil.hideKeyboard(mActivity);
                break;
        }
    }

    /**
     * Loaded from resources once and then cached. It goes through mActivity, so the fragment must
     * already be attached.
     */
    public String[] getTitleArray() {
        if (mTitleArray == null)
            mTitleArray = mActivity.getResources().getStringArray(R.array.title);

        return mTitleArray;
    }

    public String[] getBirthMonthArray() {
        if (mBirthMonthArray == null)
            mBirthMonthArray = mActivity.getResources().getStringArray(R.array.birth_month);

        return mBirthMonthArray;
    }

    @Override
    public void onDropDownButtonClick(View view) {
        switch (view.getId()) {
            case R.id.root_layout:
                // Hides the soft keyboard, the same as a background tap does in onClick.
                MyUtil.hideKeyboard(mActivity);
                break;

            case R.id.title_editText:
                // Picking an entry updates both the visible text and mTitleIndex, which keeps them
                // matched for the save in onClick.
                ObdeViaUtils.showDropDownList(mContext, getTitleArray(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        mTitleEditText.setText(getTitleArray()[which]);
                        mTitleIndex = which;
                    }
                });
                break;

            case R.id.month_of_birth_editText:
                ObdeViaUtils.showDropDownList(mContext, getBirthMonthArray(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only the month text is kept and no index is stored, so onClick saves the
                        // displayed string itself.
                        mMonthOfBirthEditText.setText(getBirthMonthArray()[which]);
                    }
                });
                break;
        }
    }
}
