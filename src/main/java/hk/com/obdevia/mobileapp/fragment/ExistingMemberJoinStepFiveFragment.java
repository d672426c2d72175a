/*
 * Runs the last step of the existing-member join flow, where the user picks whether to subscribe,
 * accepts the terms, and sends the registration. Everything the earlier steps collected is read
 * from public fields on the hosting ExistingMemberJoinActivity, so onAttach must capture that
 * activity before any other method runs. The expected order is: onViewCreated wires the checkboxes
 * and the tappable terms and privacy text; onResume restores the subscription choice; onClick
 * validates and posts the request. VolleyModule then calls back onVolleySuccess or onVolleyError,
 * and both close the loading dialog that onClick opened.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.ExistingMemberJoinActivity;
import hk.com.obdevia.mobileapp.activity.PrivacyActivity;
import hk.com.obdevia.mobileapp.activity.TermsAndConditionsActivity;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;

import org.apache.commons.lang3.StringUtils;

public class ExistingMemberJoinStepFiveFragment extends Fragment
        implements View.OnClickListener, VolleyModule.VolleyCallback {

    private Context mContext;
    /**
     * The join activity whose fields carry data between steps. It stays null if the context is not
     * an ExistingMemberJoinActivity, and every later method dereferences it without a check, so
     * this fragment must be hosted by that activity.
     */
    private ExistingMemberJoinActivity mActivity;

    private CheckBox mSubscribeCheckbox;
    private CheckBox mUnsubscribeCheckbox;
    private TextView mTermsAndConditionsTextView;
    private CheckBox mTermsAndConditionsCheckBox;
    private ObdeViaButton mSubmitButton;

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
                .inflate(R.layout.fragment_existing_member_join_step_five, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSubscribeCheckbox = (CheckBox) view.findViewById(R.id.subscribe_checkbox);
        mUnsubscribeCheckbox = (CheckBox) view.findViewById(R.id.unsubscribe_checkbox);

        // The two checkboxes act as a radio pair. CompoundButton toggles itself before this
        // listener runs, so the forced setChecked(true) means a second tap cannot leave both boxes
        // unchecked; each tap also records the matching Setting constant on the activity.
        mSubscribeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUnsubscribeCheckbox.isChecked()) {
                    mUnsubscribeCheckbox.setChecked(false);
                }
                mSubscribeCheckbox.setChecked(true);
                mActivity.subscribed = Setting.SUBSCRIBED;
            }
        });
        mUnsubscribeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubscribeCheckbox.isChecked()) {
                    mSubscribeCheckbox.setChecked(false);
                }
                mUnsubscribeCheckbox.setChecked(true);
                mActivity.subscribed = Setting.UNSUBSCRIBED;
            }
        });

        //set clickable text for terms and conditions
        mTermsAndConditionsTextView = (TextView) view.findViewById(R.id.terms_conditions_textview);

        // Each link string becomes a SpannableString whose ClickableSpan covers the whole text,
        // from 0 to length. This makes the entire word tappable once it is appended into the
        // TextView.
        String termsTextString = getString(R.string.sign_up_terms_conditions_terms);
        String privacyTextString = getString(R.string.sign_up_terms_conditions_privacy);
        SpannableString termsSpannableString = new SpannableString(termsTextString);
        SpannableString privacySpannableString = new SpannableString(privacyTextString);

        ClickableSpan termsClickableSpan = new TermsAndConditionsClickableSpan(termsTextString,
                mContext);
        ClickableSpan privacyClickableSpan = new PrivacyClickableSpan(privacyTextString, mContext);
        termsSpannableString.setSpan(termsClickableSpan, 0, termsTextString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacySpannableString.setSpan(privacyClickableSpan, 0, privacyTextString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // English text gets a line break after the header and spaces around "and". Other languages
        // join the pieces with no separators. In both cases append keeps the spans of the
        // SpannableString parts.
        if (ObdeViaUtils.isEnglish(mContext)) {
            mTermsAndConditionsTextView.setText(R.string.sign_up_terms_conditions_header);
            mTermsAndConditionsTextView.append("\n");
            mTermsAndConditionsTextView.append(termsSpannableString);
            mTermsAndConditionsTextView.append(" ");
            mTermsAndConditionsTextView.append(getString(R.string.sign_up_terms_conditions_and));
            mTermsAndConditionsTextView.append(" ");
            mTermsAndConditionsTextView.append(privacySpannableString);
            mTermsAndConditionsTextView.append(" ");
            mTermsAndConditionsTextView.append(getString(R.string.sign_up_terms_conditions_end));
        } else {
            mTermsAndConditionsTextView.setText(R.string.sign_up_terms_conditions_header);
            mTermsAndConditionsTextView.append(termsSpannableString);
            mTermsAndConditionsTextView.append(getString(R.string.sign_up_terms_conditions_and));
            mTermsAndConditionsTextView.append(privacySpannableString);
            mTermsAndConditionsTextView.append(getString(R.string.sign_up_terms_conditions_end));
        }

        // Without LinkMovementMethod, touches on the TextView never reach ClickableSpan.onClick,
        // so the links would be drawn but would do nothing.
        mTermsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsAndConditionsCheckBox = (CheckBox) view
                .findViewById(R.id.terms_conditions_checkbox);

        mSubmitButton = (ObdeViaButton) view.findViewById(R.id.submit_button);
        mSubmitButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the checkbox state when the user returns to this step. A value of -1 matches
        // neither branch, so both boxes stay as they were inflated.
        if (mActivity.subscribed == Setting.SUBSCRIBED) {
            mSubscribeCheckbox.setChecked(true);
        } else if (mActivity.subscribed == Setting.UNSUBSCRIBED) {
            mUnsubscribeCheckbox.setChecked(true);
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

    /**
     * Checks run in a fixed order: subscription choice, then terms checkbox, then network. Each
     * click shows at most one toast, and a request goes out only when all three pass.
     */
    @Override
    public void onClick(View v) {
        int viewID = v.getId();

        if (viewID == R.id.submit_button) {
            // A value of -1 means no subscription choice has been made yet; the checkbox listeners
            // are what replace it with a Setting constant.
            if (mActivity.subscribed == -1) {
                Toast.makeText(mContext, R.string.no_select_subscribe, Toast.LENGTH_LONG).show();
            } else if (!mTermsAndConditionsCheckBox.isChecked()) {
                Toast.makeText(mContext, R.string.no_select_term_conditions, Toast.LENGTH_LONG)
                        .show();
            } else {
                if (MyUtil.checkNetwork(mContext)) {
                    mActivity.showLoadingProgressDialog();
                    String timeStamp = MyUtil.getCurrentTime();
                    try {
                        // The array is positional, so its order must stay as the server expects
                        // for KEY_UReg_ExistMember. The integer answers go through String.valueOf,
                        // so an occupation or education skipped in step four is sent as "-1". The
                        // password is MD5-hashed and then passed to AESHelper.encrypt. The
                        // timestamp is sent together with an MD5 of the timestamp and
                        // Setting.CC_UReg.
                        String[] existingMemberJoinParams = new String[]{
                                Setting.API_VERSION,
                                mActivity.userFirstName,
                                mActivity.userLastName,
                                String.valueOf(mActivity.userTitle),
                                mActivity.contactNumber,
                                mActivity.email,
                                mActivity.monthOfBirth,
                                String.valueOf(mActivity.occupation),
                                String.valueOf(mActivity.education),
                                String.valueOf(mActivity.subscribed),
                                AESHelper.encrypt(MyUtil.generateMD5(mActivity.password)),
                                mActivity.oldMemberCode,
                                timeStamp,
                                MyUtil.generateMD5(timeStamp, Setting.CC_UReg),
                                ObdeViaUtils.getLanguageID(mContext)};
                        String url = Setting.URL_UReg;

                        VolleyModule.postToServer(mContext, url,
                                Setting.KEY_UReg_ExistMember, existingMemberJoinParams, this);
                    } catch (Exception e) {
                        // If building the parameters throws, for example inside encrypt, the stack
                        // trace is printed and no request is posted.
                        e.printStackTrace();
                    }

                    // Logged whenever the network check passes, whether or not the post above was
                    // reached.
                    ObdeViaUtils
                            .sendGoogleAnalyticsEvent("Register", "Register Click", null);
                } else {
                    ObdeViaUtils.showNoConnectionPopUp(mActivity);
                }
            }
        }
    }

    @Override
    public void onVolleySuccess(int requestCode, int resultCode) {

        // Dismissed before the switch, so any request code closes the loading dialog, even though
        // only TAG_UReg leads on to the success dialog.
        mActivity.dismissLoadingProgressDialog();
        switch (requestCode) {
            case Setting.TAG_UReg:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                        R.style.alertDialog);
                builder.setMessage(R.string.register_success);
                // The dialog cannot be cancelled, so the only way out is the confirm button, which
                // finishes the activity and ends the whole join flow.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.confirm_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mActivity.finish();
                            }
                        });
                builder.show();
                break;
        }
    }

    @Override
    public void onVolleyError(int requestCode, int resultCode, String errorMsg) {
        mActivity.dismissLoadingProgressDialog();
        // StringUtils.isEmpty is true for both null and "", so an error with no message only
        // closes the loading dialog.
        if (!StringUtils.isEmpty(errorMsg)) {
            MyUtil.showToast(errorMsg, mContext);
        }
    }

    /**
     * Opens TermsAndConditionsActivity using the Context passed in at construction.
     * updateDrawState replaces the default link styling without calling super, so the link is
     * drawn white and underlined instead of in the theme's link colour.
     */
    private class TermsAndConditionsClickableSpan extends ClickableSpan {
        Context context;
        String text;

        public TermsAndConditionsClickableSpan(String text, Context context) {
            super();
            this.text = text;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {

            Intent termsActivity = new Intent(context, TermsAndConditionsActivity.class);
            context.startActivity(termsActivity);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Same behaviour as the terms span, but it starts PrivacyActivity. It is drawn white and
     * underlined through the same override of updateDrawState.
     */
    private class PrivacyClickableSpan extends ClickableSpan {
        Context context;
        String text;

        public PrivacyClickableSpan(String text, Context context) {
            super();
            this.text = text;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {

            Intent privacyActivity = new Intent(context, PrivacyActivity.class);
            context.startActivity(privacyActivity);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(true);
        }
    }
}
