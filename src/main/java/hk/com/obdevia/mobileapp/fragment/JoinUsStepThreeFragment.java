/*
 * Collects the occupation and education choices for one step of a multi-step join flow and keeps
 * them on the hosting JoinMemberActivity. Each field is filled only from a drop-down list built
 * from a string-array resource, and the chosen row position is kept in an index field. onResume
 * turns the activity's stored codes back into list positions and shows the matching text. The
 * Continue tap turns positions back into codes and opens the next step. The code-to-position
 * mapping depends on whether the app language is English.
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
import hk.com.obdevia.mobileapp.utils.Setting;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;

import org.apache.commons.lang3.StringUtils;

public class JoinUsStepThreeFragment extends Fragment implements View.OnClickListener, ObdeViaEditText.OnDropDownButtonClickListener{
	private Context mContext;
	private JoinMemberActivity mActivity;

	private PercentRelativeLayout mRootLayout;
	private ObdeViaEditText mOccupationEditText;
	private ObdeViaEditText mEducationEditText;
	private ObdeViaButton mContinueButton;

	private String[] mOccupationArray;
	private String[] mEducationArray;

	/**
	 * Zero-based position in the occupation array; the stored occupation code is this plus one. It
	 * stays 0 until a row is picked or a stored code is restored.
	 */
	private int mOccupationIndex;
	/**
	 * Zero-based position in the education array; how it maps to the stored code depends on the
	 * language, as onResume and onClick show.
	 */
	private int mEducationIndex;

	/**
	 * mActivity is set only when the host is a JoinMemberActivity, and onResume and onClick use it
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
		View fragmentJoinUsStepThree = inflater.inflate(R.layout.fragment_join_us_step_three, container, false);
		return fragmentJoinUsStepThree;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRootLayout = (PercentRelativeLayout) view.findViewById(R.id.root_layout);
		mRootLayout.setOnClickListener(this);

		mOccupationEditText = (ObdeViaEditText) view.findViewById(R.id.occupation_edittext);
		mEducationEditText = (ObdeViaEditText) view.findViewById(R.id.education_edittext);
		mOccupationEditText.setOnDropDownButtonClickListener(this);
		mEducationEditText.setOnDropDownButtonClickListener(this);

		mContinueButton = (ObdeViaButton) view.findViewById(R.id.continue_button);
		mContinueButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A code of -1 means nothing is stored and the field keeps its layout text; otherwise code
		// n becomes position n - 1, so code 3 shows array entry 2.
		if(mActivity.occupation != -1) {
			mOccupationIndex = mActivity.occupation - 1;
			mOccupationEditText.setText(getOccupationArray()[mOccupationIndex]);
		}

		if(mActivity.education != -1) {
			// the non-English education list skips code 4, so code 5 maps back to index 3
			mEducationIndex = !ObdeViaUtils.isEnglish(mContext) && mActivity.education > 3 ? mActivity.education - 2 : mActivity.education - 1;
			mEducationEditText.setText(getEducationArray()[mEducationIndex]);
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
				// An empty field stores -1, so a later onResume leaves that field blank rather
				// than showing the entry at the default position 0.
				if(StringUtils.isEmpty(mOccupationEditText.getText().toString().trim())) {
					mActivity.occupation = -1;
				} else {
					mActivity.occupation = mOccupationIndex + 1;
				}

				if(StringUtils.isEmpty(mEducationEditText.getText().toString().trim())) {
					mActivity.education = -1;
				} else {
					// The code starts as position plus one; the check below may swap it only when
					// the language is not English.
					mActivity.education = mEducationIndex + 1;
					// the non-English list skips education code 4
					if(!ObdeViaUtils.isEnglish(mContext) && mEducationIndex + 1 == Setting.EDUCATION_SECONDARY) {
						mActivity.education = Setting.EDUCATION_OTHER;
					}
				}
				// Both codes are written to the activity before the transaction, so a later
				// onResume of this step reads what was chosen here. This step runs no checks, so
				// Continue always advances.
				mActivity.fragmentTransaction(new JoinUsStepFourFragment(), null, true, BaseActivity.TransactionAnimation.ENTER_RIGHT);
				break;
			case R.id.root_layout:
				// Tapping the background hides the soft keyboard.
				MyUtil.hideKeyboard(mActivity);
				break;
		}
	}

	/**
	 * Loads the array from resources on first use and keeps it, so later calls and the list
	 * callbacks share one array; it needs mActivity to be attached.
	 */
	private String[] getOccupationArray() {
		if(mOccupationArray == null) {
			mOccupationArray = mActivity.getResources().getStringArray(R.array.occupation);
		}
		return mOccupationArray;
	}

	private String[] getEducationArray() {
		if(mEducationArray == null) {
			mEducationArray = mActivity.getResources().getStringArray(R.array.education);
		}
		return mEducationArray;
	}

	@Override
	public void onDropDownButtonClick(View view) {
		switch (view.getId()) {
			case R.id.occupation_edittext:
				// The dialog's position argument indexes the same cached array, so the text shown
				// and mOccupationIndex always refer to the same row.
				ObdeViaUtils.showDropDownList(mContext, getOccupationArray(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mOccupationEditText.setText(getOccupationArray()[which]);
						mOccupationIndex = which;
					}
				});
				break;
			case R.id.education_edittext:
				ObdeViaUtils.showDropDownList(mContext, getEducationArray(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mEducationEditText.setText(getEducationArray()[which]);
						mEducationIndex = which;
					}
				});
				break;
			case R.id.root_layout:
				MyUtil.hideKeyboard(mActivity);
				break;
		}
	}

}
