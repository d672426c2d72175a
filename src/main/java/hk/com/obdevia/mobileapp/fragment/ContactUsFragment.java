/*
 * Contact screen that lets the user choose phone or email with a radio group and then launch the
 * matching system action from one button. The radio listener swaps the hint, the prefilled contact
 * text and the button label, and records the choice in currentContactMethod. The button listener
 * reads that field to pick the intent. Each radio choice and each button press also sends an
 * analytics event.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;

public class ContactUsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * onClick reads this field to choose the intent. Only onCheckedChanged changes it, so a press
     * before any radio change takes the call path.
     */
    private ContactMethod currentContactMethod = ContactMethod.CALL;
    private RadioGroup mContactMethodGroup;
    private TextView mContactUsHint;
    private ObdeViaEditText mContactInfoEditText;
    private ObdeViaButton mCallButton;

    public ContactUsFragment(){

    }

    @Override
    public void setToolBar() {
        mActivity.setToolBarTitleText(getString(R.string.contact_us));
    }

    @Override
    public boolean resetBottomLayout() {
        // Unlike AboutUsFragment, this asks HomeActivity to reset the bottom layout along with the
        // NONE type.
        return true;
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        return HomeActivity.BottomLayoutType.NONE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContactUsHint = view.findViewById(R.id.contact_us_hint);
        mContactInfoEditText = view.findViewById(R.id.contact_info_edittext);
        mCallButton = view.findViewById(R.id.call_button);

        mContactMethodGroup = view.findViewById(R.id.contact_method_group);
        mContactMethodGroup.setOnCheckedChangeListener(this);

        mCallButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ObdeViaUtils.sendGoogleAnalyticsScreen("Contact Us");
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids fall to default, which leaves the texts and currentContactMethod unchanged.
        switch (checkedId) {
            case R.id.call_by_email_button:
                mContactUsHint.setText(R.string.email_us);
                mContactInfoEditText.setHint(R.string.our_email);
                // The edit text is display only: onClick uses fixed destinations and never reads
                // what the user typed.
                mContactInfoEditText.setText(R.string.contact_email);
                mCallButton.setText(R.string.email_now);
                currentContactMethod = ContactMethod.EMAIL;
                ObdeViaUtils.sendGoogleAnalyticsEvent("Contact Us", "Email Click", null);
                break;
            case R.id.call_by_phone_button:
                mContactUsHint.setText(R.string.call_us);
                mContactInfoEditText.setHint(R.string.tel);
                mContactInfoEditText.setText(R.string.contact_phone);
                mCallButton.setText(R.string.call_now);
                currentContactMethod = ContactMethod.CALL;
                ObdeViaUtils.sendGoogleAnalyticsEvent("Contact Us", "Telephone Click", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.call_button) {
            if (currentContactMethod == ContactMethod.EMAIL) {
                Intent email = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the targets to apps that handle email messages.
                // Only the recipient is filled in, with no subject or body.
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@restaurant.example"});

                try {
                    startActivity(Intent.createChooser(email, getString(R.string.email_us)));
                } catch (ActivityNotFoundException ex) {
                    // No email client installed
                    Toast.makeText(mActivity, getString(R.string.send_email_error), Toast.LENGTH_SHORT).show();
                }
                // This event is sent after the try block, so it fires whether or not an email
                // client was found.
                ObdeViaUtils.sendGoogleAnalyticsEvent("Contact Us", "Email Now Click", null);
            } else if (currentContactMethod == ContactMethod.CALL) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves the user to
                // place the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:12345678"));
                mContext.startActivity(callIntent);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Contact Us", "Call Now Click", null);
            }
        }
    }

    /**
     * Selects which action the call button performs.
     */
    private enum ContactMethod {
        CALL,
        EMAIL
    }
}
