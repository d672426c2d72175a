/*
 * Runs the fourth join step, where occupation and education are picked from drop-down lists built
 * from string-array resources. A pick is kept as a zero-based index in this fragment. Only when
 * Continue is pressed is it written to the activity as a one-based code (or -1 if the field is
 * empty), and the app then moves to step five. onResume reverses that mapping so a returning user
 * sees their earlier choice. For non-English education lists, both directions go through a special
 * case at the fourth position.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.ExistingMemberJoinActivity;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;

import org.apache.commons.lang3.StringUtils;

public class ExistingMemberJoinStepFourFragment extends Fragment
        implements View.OnClickListener,
        ObdeViaEditText.OnDropDownButtonClickListener {

    private Context mContext;
    private ExistingMemberJoinActivity mActivity;

    private PercentRelativeLayout mRootLayout;
    private ObdeViaEditText mOccupationEditText;
    private ObdeViaEditText mEducationEditText;
    private ObdeViaButton mContinueButton;
    private String[] mOccupationArray;
    private String[] mEducationArray;
    /**
     * Zero-based positions in the occupation and education arrays, set by the drop-down callbacks
     * or by onResume. They are read only when the matching text field is not empty.
     */
    private int mOccupationIndex;
    private int mEducationIndex;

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
        return inflater
                .inflate(R.layout.fragment_existing_member_join_step_four, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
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
        if (mActivity.occupation != -1) {
            // Converts the stored one-based code back to an array index. For example, occupation 3
            // becomes index 2, and that array entry is shown. A value of -1 leaves the field
            // untouched.
            mOccupationIndex = mActivity.occupation - 1;
            mOccupationEditText.setText(getOccupationArray()[mOccupationIndex]);
        }
        if (mActivity.education != -1) {
            // the non-English education list skips code 4, so code 5 maps back to index 3
            mEducationIndex = !ObdeViaUtils.isEnglish(mContext) && mActivity.education > 3 ? mActivity.education - 2 : mActivity.education - 1;
            // Examples: in a non-English list, code 5 gives 5-2=3; in either language, code 2
            // gives index 1.
            mEducationEditText.setText(getEducationArray()[mEducationIndex]);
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
            case R.id.root_layout:
                MyUtil.hideKeyboard(mActivity);
                break;

            case R.id.continue_button:
                // Blank or whitespace-only text clears the answer to -1 whatever the index holds.
                // Otherwise the index plus one is stored, so the third occupation (index 2) is
                // saved as code 3.
                if (StringUtils.isEmpty(mOccupationEditText.getText().toString().trim())) {
                    mActivity.occupation = -1;
                } else {
                    mActivity.occupation = mOccupationIndex + 1;
                }

                if (StringUtils.isEmpty(mEducationEditText.getText().toString().trim())) {
                    mActivity.education = -1;
                } else {
                    mActivity.education = mEducationIndex + 1;

                    // outside English, the fourth education option is sent as value 5
                    if (!ObdeViaUtils.isEnglish(mContext) && mEducationIndex + 1 == Setting.EDUCATION_SECONDARY) {
                        mActivity.education = Setting.EDUCATION_OTHER;
                    }
                }

                // This step has no required field, so the app moves to step five even when both
                // answers are -1.
                mActivity.fragmentTransaction(new ExistingMemberJoinStepFiveFragment(), null, true,
                        BaseActivity.TransactionAnimation.ENTER_RIGHT);
                break;
        }
    }

    /**
     * Loaded once and cached. Array order defines the codes sent to the server, so reordering the
     * resource changes what every position means. It reads through mActivity, so the fragment must
     * be attached.
     */
    private String[] getOccupationArray() {
        if (mOccupationArray == null) {
            mOccupationArray = mActivity.getResources().getStringArray(R.array.occupation);
        }
        return mOccupationArray;
    }

    private String[] getEducationArray() {
        if (mEducationArray == null) {
            mEducationArray = mActivity.getResources().getStringArray(R.array.education);
        }
        return mEducationArray;
    }

    /**
     * Each pick sets the visible text and the index together, which keeps onClick's index in step
     * with what is shown.
     */
    @Override
    public void onDropDownButtonClick(View view) {

        int viewID = view.getId();
        switch (viewID) {
            case R.id.occupation_edittext:
                ObdeViaUtils
                        .showDropDownList(mContext, getOccupationArray(), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mOccupationEditText.setText(getOccupationArray()[which]);
                                mOccupationIndex = which;
                            }
                        });
                break;

            case R.id.education_edittext:
                ObdeViaUtils
                        .showDropDownList(mContext, getEducationArray(), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mEducationEditText.setText(getEducationArray()[which]);
                                mEducationIndex = which;
                            }
                        });
                break;
        }
    }
}
