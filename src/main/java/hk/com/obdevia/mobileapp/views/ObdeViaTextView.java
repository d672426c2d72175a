/*
 * TextView whose text colour comes from the obdeViaTextViewColor attribute as a colour resource.
 * The colour is white when that attribute, or the whole attribute set, is absent.
 */
package hk.com.obdevia.mobileapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import hk.com.obdevia.mobileapp.R;

public class ObdeViaTextView extends AppCompatTextView {

    private int textColorResource = android.R.color.white;
    private Context mContext;

    public ObdeViaTextView(Context context) {
        this(context, null);
    }

    public ObdeViaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObdeViaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    /**
     * Applies the text colour from the styled attributes.
     * @param attrs
     */
    private void init(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.ObdeViaTextView);
            textColorResource = ta.getResourceId(R.styleable.ObdeViaTextView_obdeViaTextViewColor, android.R.color.white);

            ta.recycle();
        }


        // This runs after the superclass constructor has applied the XML, so this colour replaces
        // any android:textColor set on the same view.
        setTextColor(mContext.getResources().getColor(textColorResource));
    }

}
