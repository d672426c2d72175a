/*
 * Collects the title, first and last name, contact number and birth month for one step of a
 * multi-step join flow and keeps them on the hosting JoinMemberActivity. Title and birth month are
 * picked from drop-down lists built from string-array resources; the other fields are typed.
 * onResume fills the fields back from the activity's values. The Continue tap checks the fields in
 * a fixed order and writes to the activity only when every check passes, then opens the next step.
 * The title code to list position mapping depends on whether the app language is English.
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
import hk.com.obdevia.mobileapp.activity.JoinMemberActivity;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;

import org.apache.commons.lang3.StringUtils;

public class JoinUsStepTwoFragment extends Fragment implements View.OnClickListener, ObdeViaEditText.OnDropDownButtonClickListener{
	private Context mContext;
	private JoinMemberActivity mActivity;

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
	 * Zero-based position of the chosen title in the title array; it is set by the drop-down
	 * callback or by onResume from the stored code.
	 */
	private int mTitleIndex;

	/**
	 * mActivity is set only when the host is a JoinMemberActivity; onResume and onClick use it
	 * without a check, so the host must be one.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		if (context instanceof JoinMemberActivity) {
			this.mActivity = (JoinMemberActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentJoinUsStepTwo = inflater.inflate(R.layout.fragment_join_us_step_two, container, false);
		return fragmentJoinUsStepTwo;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRootLayout = (PercentRelativeLayout) view.findViewById(R.id.root_layout);
		mRootLayout.setOnClickListener(this);

		mTitleEditText = (ObdeViaEditText) view.findViewById(R.id.title_editText);
		mTitleEditText.setOnDropDownButtonClickListener(this);
		mFirstNameEditText = (ObdeViaEditText) view.findViewById(R.id.first_name_editText);
		mLastNameEditText = (ObdeViaEditText) view.findViewById(R.id.last_name_editText);
		mContactNumberEditText = (ObdeViaEditText) view.findViewById(R.id.contact_no_editText);
		mMonthOfBirthEditText = (ObdeViaEditText) view.findViewById(R.id.month_of_birth_editText);
		mMonthOfBirthEditText.setOnDropDownButtonClickListener(this);

		mContinueButton = (ObdeViaButton) view.findViewById(R.id.continue_button);
		mContinueButton.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		// For example, a stored title code of 5 gives position 3 outside English and position 4 in
		// English; codes 1 to 3 give positions 0 to 2 either way.
		if(mActivity.userTitle != -1) {
			// the non-English title list skips title code 4
			if(!ObdeViaUtils.isEnglish(mContext) && mActivity.userTitle > 3) {
				mTitleIndex = mActivity.userTitle - 2;
			} else {
				mTitleIndex = mActivity.userTitle - 1;
			}
			mTitleEditText.setText(getTitleArray()[mTitleIndex]);
		}

		// Text fields are filled only when the stored value is non-empty, so a first visit keeps
		// the layout's own text.
		if(!StringUtils.isEmpty(mActivity.userFirstName)) {
			mFirstNameEditText.setText(mActivity.userFirstName);
		}

		if(!StringUtils.isEmpty(mActivity.userLastName)) {
			mLastNameEditText.setText(mActivity.userLastName);
		}

		if(!StringUtils.isEmpty(mActivity.contactNumber)) {
			mContactNumberEditText.setText(mActivity.contactNumber);
		}

		// The birth month is stored as the shown text, not as a list position, so it is put back
		// directly with no mapping.
		if(!StringUtils.isEmpty(mActivity.monthOfBirth)) {
			mMonthOfBirthEditText.setText(mActivity.monthOfBirth);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.continue_button:
				// Every value is trimmed, so input made only of spaces counts as empty in the
				// checks below.
				String title = mTitleEditText.getText().toString().trim();
				String firstName = mFirstNameEditText.getText().toString().trim();
				String lastName = mLastNameEditText.getText().toString().trim();
				String contactNumber = mContactNumberEditText.getText().toString().trim();
				String monthOfBirth = mMonthOfBirthEditText.getText().toString().trim();

				// Checks run in this order and only the first failure shows its toast; none of the
				// activity's fields change until every check passes.
				if(StringUtils.isEmpty(title)) {
					MyUtil.showToast(R.string.no_title, mContext);
				} else if(StringUtils.isEmpty(firstName)) {
					MyUtil.showToast(R.string.no_first_name, mContext);
				} else if(StringUtils.isEmpty(lastName)) {
					MyUtil.showToast(R.string.no_last_name, mContext);
				} else if(StringUtils.isEmpty(contactNumber)) {
					MyUtil.showToast(R.string.no_contact_no, mContext);
				} else if(!ObdeViaUtils.isValidPhone(contactNumber, true)) {
					MyUtil.showToast(R.string.contact_no_invalid, mContext);
				} else if(StringUtils.isEmpty(monthOfBirth)) {
					MyUtil.showToast(R.string.no_month_of_birth, mContext);
				} else {
					// This undoes the onResume mapping: outside English position 3 saves code 5,
					// and in English position 3 saves code 4, so the same title comes back on the
					// next visit.
					mActivity.userTitle = mTitleIndex + 1;
					if(!ObdeViaUtils.isEnglish(mContext) && mTitleIndex >= 3) {
						mActivity.userTitle = mTitleIndex + 2;
					}
					mActivity.userFirstName = firstName;
					mActivity.userLastName = lastName;
					mActivity.contactNumber = contactNumber;
					mActivity.monthOfBirth = monthOfBirth;
					// Reached only when all checks pass, after every value has been copied to the
					// activity.
					mActivity.fragmentTransaction(new JoinUsStepThreeFragment(), null, true, BaseActivity.TransactionAnimation.ENTER_RIGHT);
				}
				break;
			case R.id.root_layout:
				MyUtil.hideKeyboard(mActivity);
				break;
		}
	}

	/**
	 * Loads the title array from resources on first use and keeps it, so the list and its callback
	 * index the same array.
	 */
	public String[] getTitleArray() {
		if(mTitleArray == null) {
			mTitleArray = mActivity.getResources().getStringArray(R.array.title);
		}
		return mTitleArray;
	}

	public String[] getBirthMonthArray() {
		if(mBirthMonthArray == null) {
			mBirthMonthArray = mActivity.getResources().getStringArray(R.array.birth_month);
		}
		return mBirthMonthArray;
	}

	@Override
	public void onDropDownButtonClick(View v) {
		switch (v.getId()) {
			case R.id.title_editText:
				ObdeViaUtils.showDropDownList(mContext, getTitleArray(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mTitleEditText.setText(getTitleArray()[which]);
						// The text and the index are set together, so the saved code matches the
						// shown title.
						mTitleIndex = which;
					}
				});
				break;
			case R.id.month_of_birth_editText:
				ObdeViaUtils.showDropDownList(mContext, getBirthMonthArray(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the text is kept for the birth month; no position is stored because
						// onClick saves the text itself.
						mMonthOfBirthEditText.setText(getBirthMonthArray()[which]);
					}
				});
				break;
			case R.id.root_layout:
				MyUtil.hideKeyboard(mActivity);
				break;
		}
	}
}
