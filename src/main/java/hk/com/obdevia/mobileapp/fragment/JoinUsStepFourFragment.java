/*
 * Final step of the join-member flow: collects the newsletter choice and the terms acceptance,
 * then posts the registration to the server. Values from earlier steps live as public fields on
 * the host JoinMemberActivity, which this fragment reads and writes. The two subscribe checkboxes
 * behave as a radio pair and store their choice in the activity, and onResume restores it. Submit
 * validates, shows the activity's loading dialog and calls VolleyModule.postToServer with this
 * fragment as callback. onVolleySuccess or onVolleyError then dismisses the dialog; on success a
 * confirmation appears that finishes the activity.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.JoinMemberActivity;
import hk.com.obdevia.mobileapp.activity.PrivacyActivity;
import hk.com.obdevia.mobileapp.activity.TermsAndConditionsActivity;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;

import org.apache.commons.lang3.StringUtils;

public class JoinUsStepFourFragment extends
        Fragment implements View.OnClickListener, VolleyModule.VolleyCallback {

    /**
     * Set only when the host is a JoinMemberActivity; every handler below assumes it is set.
     */
    private JoinMemberActivity mActivity;
    private CheckBox mSubscribeCheckbox;
    private CheckBox mUnsubscribeCheckbox;
    private TextView mTermsAndConditionsTextView;
    private CheckBox mTermsAndConditionsCheckBox;
    private ObdeViaButton mSubmitButton;
    private Context mContext;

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
        return inflater.inflate(R.layout.fragment_join_us_step_four, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSubscribeCheckbox = (CheckBox) view.findViewById(R.id.subscribe_checkbox);
        mUnsubscribeCheckbox = (CheckBox) view.findViewById(R.id.unsubscribe_checkbox);

        // A tap always leaves this box checked, even if the tap itself had just unchecked it, and
        // clears the other box, so once either is tapped exactly one stays checked.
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

        // Mirror of the subscribe handler: this box ends checked, the other unchecked, and the
        // activity holds UNSUBSCRIBED.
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

        mTermsAndConditionsTextView = (TextView) view.findViewById(R.id.terms_conditions_textview);
        String part1 = getString(R.string.sign_up_terms_conditions_terms);
        String part2 = getString(R.string.sign_up_terms_conditions_privacy);
        SpannableString spannableString1 = new SpannableString(part1);
        SpannableString spannableString2 =  new SpannableString(part2);

        // setup two clickable spans
        TermsAndConditionsClickableSpan termsAndConditionsClickableSpan = new TermsAndConditionsClickableSpan(part1, mContext);
        PrivacyClickableSpan privacyClickableSpan = new PrivacyClickableSpan(part2, mContext);
        // Each span covers its whole string, so the entire terms text and the entire privacy text
        // act as links.
        spannableString1.setSpan(termsAndConditionsClickableSpan, 0, part1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(privacyClickableSpan, 0, part2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The English layout puts the header on its own line and separates the parts with spaces;
        // the other branch joins the same pieces with no separators.
        if(ObdeViaUtils.isEnglish(mContext)) {
            mTermsAndConditionsTextView.setText(R.string.sign_up_terms_conditions_header);
            mTermsAndConditionsTextView.append("\n");
            mTermsAndConditionsTextView.append(spannableString1);
            mTermsAndConditionsTextView.append(" ");//space
            mTermsAndConditionsTextView.append(getString(R.string.sign_up_terms_conditions_and));
            mTermsAndConditionsTextView.append(" ");//space
            mTermsAndConditionsTextView.append(spannableString2);
            mTermsAndConditionsTextView.append(" ");//space
            mTermsAndConditionsTextView.append(getString(R.string.sign_up_terms_conditions_end));
        }
        else{
            mTermsAndConditionsTextView.setText(R.string.sign_up_terms_conditions_header);
            mTermsAndConditionsTextView.append(spannableString1);
            mTermsAndConditionsTextView.append(getString(R.string.sign_up_terms_conditions_and));
            mTermsAndConditionsTextView.append(spannableString2);
            mTermsAndConditionsTextView.append(getString(R.string.sign_up_terms_conditions_end));
        }
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links would not open anything.
        mTermsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mTermsAndConditionsCheckBox = (CheckBox) view.findViewById(R.id.terms_conditions_checkbox);

        mSubmitButton = (ObdeViaButton) view.findViewById(R.id.submit_button);
        mSubmitButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the choice after returning to this step; any other stored value leaves both
        // boxes as they are.
        if(mActivity.subscribed == Setting.SUBSCRIBED) {
            mSubscribeCheckbox.setChecked(true);
        }
        else if(mActivity.subscribed == Setting.UNSUBSCRIBED) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_button:
                // Checks run in order: subscription choice, terms box, then network. The first
                // failure shows its toast and nothing is sent, and a subscribed value of -1 is the
                // one that stops at the first check.
                if(mActivity.subscribed == -1) {
                    Toast.makeText(mContext, R.string.no_select_subscribe, Toast.LENGTH_LONG).show();
                }
                else if(!mTermsAndConditionsCheckBox.isChecked()) {
                    Toast.makeText(mContext, R.string.no_select_term_conditions, Toast.LENGTH_LONG).show();
                }
                else {
                    if(MyUtil.checkNetwork(mContext)) {
                        mActivity.showLoadingProgressDialog();
                        // The same timestamp is sent as a parameter and hashed with
                        // Setting.CC_UReg, so both values come from this one call.
                        String time = MyUtil.getCurrentTime();
                        try {
                            // The array order is the order of fields in the request, with int
                            // fields converted to strings. The password is MD5-hashed and then
                            // passed through AESHelper.encrypt, and the language id goes last.
                            String[] parameters = {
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
                                    time,
                                    MyUtil.generateMD5(time, Setting.CC_UReg),
                                    ObdeViaUtils.getLanguageID(mContext)
                            };

                            // The reply arrives later in onVolleySuccess or onVolleyError; the
                            // success handler acts only when the type is Setting.TAG_UReg.
                            VolleyModule.postToServer(mContext,
                                    Setting.URL_UReg, Setting.KEY_UReg, parameters, this);
                            ObdeViaUtils.sendGoogleAnalyticsEvent("Register", "Register Click", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        ObdeViaUtils.showNoConnectionPopUp(mActivity);
                    }
                }

                break;

            default:
                break;

        }
    }

    @Override
    public void onVolleySuccess(int type, int resultCode) {
        // Dismissed before the switch, so it happens for every type, including the ones the switch
        // ignores.
        mActivity.dismissLoadingProgressDialog();
        switch (type) {
            case Setting.TAG_UReg:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.alertDialog);
                builder.setMessage(R.string.register_success);
                // Not cancelable, so the only way out is the confirm button, which finishes the
                // activity and ends the join flow.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mActivity.finish();
                    }

                });
                builder.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onVolleyError(int type, int resultCode, String message) {
        mActivity.dismissLoadingProgressDialog();
        // An empty or null message gets no toast; the loading dialog is closed and the user stays
        // on this step and can submit again.
        if(!StringUtils.isEmpty(message)) {
            MyUtil.showToast(message, mContext);
        }
    }

    /**
     * Link span that starts TermsAndConditionsActivity from the context it was given;
     * updateDrawState draws it white and underlined instead of in the default link colour.
     */
    private class TermsAndConditionsClickableSpan extends ClickableSpan{

        String text;
        Context context;

        public TermsAndConditionsClickableSpan(String text, Context context) {
            this.text = text;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, TermsAndConditionsActivity.class);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Same as the terms span, but opens PrivacyActivity.
     */
    private class PrivacyClickableSpan extends ClickableSpan{

        String text;
        Context context;

        public PrivacyClickableSpan(String text, Context context) {
            this.text = text;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, PrivacyActivity.class);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(true);
        }
    }
}
