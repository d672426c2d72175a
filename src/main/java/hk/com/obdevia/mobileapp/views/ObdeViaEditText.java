/*
 * Composite form field built from layout_edittext: a required star, a separate hint label, the
 * inner EditText that holds the value, an eye button for revealing a password, and a drop-down
 * arrow. init reads the styled attributes once and makes the field a plain text box, a masked
 * password box, a read-only drop-down picker or a multi-line box, then applies colours and IME
 * options. Text calls go to the inner EditText and hint calls go to the label.
 */
package hk.com.obdevia.mobileapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.utils.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class ObdeViaEditText extends LinearLayout {
    /**
     * Values of the oet_c_gravity attribute. Left moves the hint into the EditText; right, the
     * default, keeps it in the label beside it.
     */
    public static int GRAVITY_LEFT = 1;
    public static int GRAVITY_RIGHT = 2;

    private Context mContext;
    /**
     * The single masking instance this field compares against when toggling: the field counts as
     * masked when its current transformation equals this instance.
     */
    private PasswordTransformationMethod passwordTransformationMethod;
    private TextView hint;
    private EditText content;
    private ImageView star;
    private ImageView visibleButton;
    private ImageView dropDownButton;
    private OnDropDownButtonClickListener onDropDownButtonClickListener;
    private OnClickListener onDropDownClickListener;
    private List<ObdeViaEditText> linkingEditTextList;

    public ObdeViaEditText(Context context) {
        this(context, null);
    }

    public ObdeViaEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObdeViaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LinearLayout layout = (LinearLayout)LayoutInflater
                .from(mContext)
                .inflate(R.layout.layout_edittext, this);

        star = (ImageView)layout.findViewById(R.id.star_imageview);
        hint = (TextView)layout.findViewById(R.id.hint_textview);
        content = (EditText) layout.findViewById(R.id.content_edittext);
        visibleButton = (ImageView) layout.findViewById(R.id.visible_button);
        dropDownButton = (ImageView) layout.findViewById(R.id.drop_down_button);

        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.ObdeViaEditText);

            // set inputType from attrs
            int inputTypeValue = ta.getInt(R.styleable.ObdeViaEditText_oet_f_inputType, InputType.TYPE_CLASS_TEXT);
            // The password input type is TYPE_CLASS_TEXT (1) + TYPE_TEXT_VARIATION_PASSWORD (128)
            // = 129. For it only the transformation is set, so the text is masked while the
            // EditText keeps the input type from its layout.
            if (inputTypeValue == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        + InputType.TYPE_CLASS_TEXT) {
                passwordTransformationMethod = new PasswordTransformationMethod();
                content.setTransformationMethod(passwordTransformationMethod);
            }
            else if (inputTypeValue == InputType.TYPE_NULL) {
                // TYPE_NULL gives a read-only display: no keyboard appears, and the EditText takes
                // neither clicks nor focus.
                content.setInputType(inputTypeValue);
                content.setClickable(false);
                content.setFocusable(false);
            }
            else {
                content.setInputType(inputTypeValue);
            }

            // set gravity of the layout from attrs (default = right gravity)
            int buttonGravity = ta.getInt(R.styleable.ObdeViaEditText_oet_c_gravity, GRAVITY_RIGHT);
            if (buttonGravity == GRAVITY_LEFT) {
                content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                // Left gravity puts the hint inside the EditText, removes the EditText's margins
                // and hides the separate label. A missing hint falls back to R.string.empty_field
                // in both branches.
                content.setHint(ta.getResourceId(R.styleable.ObdeViaEditText_oet_d_hint, R.string.empty_field));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                content.setLayoutParams(lp);
                hint.setVisibility(View.GONE);
            }
            else {
                hint.setText(ta.getResourceId(R.styleable.ObdeViaEditText_oet_d_hint, R.string.empty_field));
            }
            content.setText(ta.getString(R.styleable.ObdeViaEditText_oet_b_text));

            content.setCursorVisible(true);

            // set isRequired from attrs (default = false)
            if (ta.getBoolean(R.styleable.ObdeViaEditText_oet_h_required, false))
                star.setVisibility(VISIBLE);

            // set isDropdown from attrs (default = false)
            if (ta.getBoolean(R.styleable.ObdeViaEditText_oet_i_dropdown, false)) {
                // In drop-down mode typing is off. Clicks on the EditText or anywhere on this view
                // go to the drop-down listener, with this view as the argument. The listener is
                // read at click time, so it can be set after inflation.
                dropDownButton.setVisibility(VISIBLE);
                // disable all default input options
                content.setInputType(InputType.TYPE_NULL);
                content.setClickable(false);
                content.setFocusableInTouchMode(false);
                // set drop down click listener
                onDropDownClickListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onDropDownButtonClickListener != null) {
                            onDropDownButtonClickListener.onDropDownButtonClick(ObdeViaEditText.this);
                        }
                    }
                };
                content.setOnClickListener(onDropDownClickListener);
                layout.setOnClickListener(onDropDownClickListener);
            }
            else {
                // Touches that reach this container, rather than being handled by the inner
                // EditText, focus the EditText and open the keyboard on finger-up. Returning true
                // consumes the whole gesture, so nothing else on this view handles it.
                this.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Log.v("CR", "action up");
                            content.requestFocus();
                            MyUtil.showKeyboard(mContext, content);
                        }
                        return true;
                    }
                });
            }

            // multiline: hide the hint and allow several lines
            if (ta.getBoolean(R.styleable.ObdeViaEditText_oet_g_multiline, false)) {
                // Multi-line also hides the label in right-gravity mode, so such a field shows no
                // hint unless left gravity put it inside the EditText.
                hint.setVisibility(GONE);
                content.setGravity(Gravity.START);
                content.setSingleLine(false);
            }

            // set visibleButton from attrs (default = false)
            if (ta.getBoolean(R.styleable.ObdeViaEditText_oet_j_visibleButton, false)) {
                // The eye button forces masking on, so a field that has it starts hidden even if
                // its input type was not the password one.
                visibleButton.setVisibility(VISIBLE);
                if (passwordTransformationMethod == null) {
                    passwordTransformationMethod = new PasswordTransformationMethod();
                    content.setTransformationMethod(passwordTransformationMethod);
                }
                visibleButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each click moves between masked, shown with the visible_enable_button
                        // icon, and plain, shown with visible_disable_button, and then flips each
                        // linked field. Linked fields toggle their own state rather than copying
                        // this one, so they stay in step only if they start masked, which
                        // addVisibilityLink arranges.
                        if (content.getTransformationMethod() != null
                                && content.getTransformationMethod().equals(passwordTransformationMethod)) {
                            content.setTransformationMethod(null);
                            visibleButton.setImageResource(R.drawable.visible_disable_button);
                        }
                        else {
                            content.setTransformationMethod(passwordTransformationMethod);
                            visibleButton.setImageResource(R.drawable.visible_enable_button);
                        }

                        if (linkingEditTextList != null
                                && linkingEditTextList.size() > 0) {
                            for (ObdeViaEditText eachLinkingEditText : linkingEditTextList) {
                                eachLinkingEditText.switchContentTransformationMethod();
                            }
                        }
                    }
                });
            }

            int styleSelection = ta.getInt(R.styleable.ObdeViaEditText_oet_a_style, 1);
            // Style 2 turns the label, the text and the EditText hint green on another background.
            // A gone eye button becomes invisible, so it still takes up its space.
            if (styleSelection == 2) {
                hint.setTextColor(getResources().getColor(R.color.colorTextGreen));
                content.setTextColor(getResources().getColor(R.color.colorTextGreen));
                content.setHintTextColor(getResources().getColor(R.color.colorTextGreen));
                layout.setBackgroundResource(R.drawable.dialog_change_password_edittext_background);
                if (visibleButton.getVisibility() == View.GONE) {
                    visibleButton.setVisibility(View.INVISIBLE);
                }
            }

            int imeType = ta.getInt(R.styleable.ObdeViaEditText_oet_e_imeOptions, EditorInfo.IME_ACTION_NEXT);
            // Only IME_ACTION_DONE is applied; IME_ACTION_NEXT, the default, or any other value
            // leaves the EditText's own IME options.
            if (imeType == EditorInfo.IME_ACTION_DONE) {
                content.setImeOptions(imeType);
            }

            ta.recycle();
        }
    }

    public void setText(int resourceId) {
        content.setText(resourceId);
    }

    public void setText(String string) {
        content.setText(string);
    }

    public Editable getText() {
        return content.getText();
    }

    /**
     * Changes the label only. In left-gravity mode the label is hidden, and the hint shown is the
     * one init put into the EditText.
     */
    public void setHint(int resourceId) {
        hint.setText(resourceId);
    }

    public void setHint(String string) {
        hint.setText(string);
    }

    public String getHint() {
        return hint.getText().toString();
    }

    /**
     * Links are one-way: the given field follows this field's eye button, not the reverse. The
     * given field is masked at once if it had no masking yet, so it starts in the same state as
     * this one. For example, linking a confirm-password field to a password field makes one click
     * reveal or hide both.
     */
    public void addVisibilityLink(ObdeViaEditText obdeViaEditText) {
        if (linkingEditTextList == null) linkingEditTextList = new ArrayList<ObdeViaEditText>();
        linkingEditTextList.add(obdeViaEditText);
        obdeViaEditText.initPasswordTransformationMethod();
    }

    public void initPasswordTransformationMethod() {
        if (passwordTransformationMethod == null) {
            passwordTransformationMethod = new PasswordTransformationMethod();
            content.setTransformationMethod(passwordTransformationMethod);
        }
    }

    /**
     * A transformation equal to this field's instance means masked, so it is removed; any other
     * state, null included, gets the instance set.
     */
    public void switchContentTransformationMethod() {
        if (content.getTransformationMethod() != null
                && content.getTransformationMethod().equals(passwordTransformationMethod)) {
            content.setTransformationMethod(null);
        }
        else {
            content.setTransformationMethod(passwordTransformationMethod);
        }
    }

    public void setOnDropDownButtonClickListener(OnDropDownButtonClickListener onDropDownButtonClickListener) {
        this.onDropDownButtonClickListener = onDropDownButtonClickListener;
    }

    public interface OnDropDownButtonClickListener {
        void onDropDownButtonClick(View view);
    }
}
