/*
 * Compound button of an optional icon and a text label. All set-up happens once, at construction:
 * the styled attributes choose the text, colour, size and icon, and an unset icon is removed from
 * layout. The colour and size are applied whether or not attributes were given. Afterwards only
 * the label can be changed, through the two setText overloads.
 */
package hk.com.obdevia.mobileapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.obdevia.mobileapp.R;

/**
 * Icon and label inflated from layout_button and set up from the ObdeViaButton styleable.
 */
public class ObdeViaButton extends LinearLayout {

    private Context mContext;
    // Without attributes (a button built in code) these keep their defaults: no text, no icon,
    // the general text size.
    private int textResource = -1;
    private int textColorResource = R.color.colorTextRed;
    /**
     * Field initialisers run after the LinearLayout constructor and before init, so getResources
     * already works here and these defaults are in place when init reads the attributes.
     */
    private int textSize = getResources().getDimensionPixelSize(R.dimen.general_text_size);
    private ImageView buttonIcon;
    private TextView buttonText;
    private int buttonIconResource = -1;

    public ObdeViaButton(Context context) {
        this(context, null);
    }

    public ObdeViaButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObdeViaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    /**
     * Inflates the button layout into this view and applies the styled attributes.
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        // Inflating with this view as root attaches the layout to it and returns this view, which
        // is why the result can be cast to LinearLayout and searched for the children.
        LinearLayout buttonLayout = (LinearLayout)LayoutInflater
                .from(mContext)
                .inflate(R.layout.layout_button, this);
        buttonText = (TextView)buttonLayout.findViewById(R.id.button_text);
        buttonIcon = (ImageView)buttonLayout.findViewById(R.id.button_icon);

        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.ObdeViaButton);
            // -1 marks an unset icon or text.
            textResource = ta.getResourceId(R.styleable.ObdeViaButton_obdeViaButtonText, -1);
            textColorResource = ta.getResourceId(R.styleable.ObdeViaButton_obdeViaButtonTextColor, R.color.colorTextRed);
            textSize = ta.getDimensionPixelSize(R.styleable.ObdeViaButton_obdeViaButtonTextSize, getResources().getDimensionPixelSize(R.dimen.general_text_size));
            buttonIconResource = ta.getResourceId(R.styleable.ObdeViaButton_obdeViaButtonIcon, -1);

            ta.recycle();
        }

        if (buttonIconResource != -1) {
            buttonIcon.setImageResource(buttonIconResource);
        }
        else {
            buttonIcon.setVisibility(GONE);
        }

        if (textResource != -1) {
            buttonText.setText(textResource);
        }
        buttonText.setTextColor(mContext.getResources().getColor(textColorResource));
        // getDimensionPixelSize already gave pixels, so the size is applied in px to avoid scaling
        // it a second time.
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Replaces the label set in init; the int is a string resource ID.
     */
    public void setText(int resourceId) {
        buttonText.setText(resourceId);
    }

    public void setText(String str) {
        buttonText.setText(str);
    }
}
