/*
 * Inflates a tab-bar cell into this LinearLayout and switches its icon and label colour between an
 * enabled and a disabled resource set. Styled attributes are read once during construction and
 * give the image, colour and text resource ids. init applies the enabled set.
 * setTabBarButtonEnable later swaps between the sets and updates the view's enabled flag to match.
 */
package hk.com.obdevia.mobileapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.obdevia.mobileapp.R;

public class TabBarButton extends LinearLayout {

	/**
	 * Each of these holds a resource id rather than a resolved value, and is 0 when its attribute
	 * is absent from the layout.
	 */
	private int mEnableImage;
	private int mEnableTextColor;
	private int mDisableImage;
	private int mDisableTextColor;
	private int mTextSize;
	private int mTextResource;

	private boolean isEnable = true;

	private ImageView icon;
	private TextView text;

	private Context mContext;

	public TabBarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init(attrs);
	}

	public TabBarButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Passing this as the root attaches the inflated children to this button, so the returned
		// view is the button itself.
		LinearLayout mLinearLayout = (LinearLayout) inflater.inflate(R.layout.layout_tab_bar_button, this);

		icon = (ImageView) mLinearLayout.findViewById(R.id.tab_bar_button_icon);
		text = (TextView) mLinearLayout.findViewById(R.id.tab_bar_button_text);

		if (attrs != null) {
			TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.TabBarButton);
			mEnableImage = array.getResourceId(R.styleable.TabBarButton_tab_bar_button_enable_image, 0);
			mDisableImage = array.getResourceId(R.styleable.TabBarButton_tab_bar_button_disable_image, 0);
			mEnableTextColor = array.getResourceId(R.styleable.TabBarButton_tab_bar_button_enable_text_color, 0);
			mDisableTextColor = array.getResourceId(R.styleable.TabBarButton_tab_bar_button_disable_text_color, 0);
			mTextResource = array.getResourceId(R.styleable.TabBarButton_tab_bar_button_text, 0);
			// recycle hands the TypedArray back to the framework, so every read must come before
			// it.
			array.recycle();
		}
		// The button starts in the enabled look, which matches the default of isEnable.
		text.setText(mTextResource);
		icon.setImageResource(mEnableImage);
		text.setTextColor(mContext.getResources().getColor(mEnableTextColor));
	}

	/**
	 * The colour id is resolved through the resources each time it is applied. The final
	 * setEnabled call keeps the View's own enabled state in step with the images.
	 */
	public void setTabBarButtonEnable(boolean isEnable) {
		this.isEnable = isEnable;
		if (isEnable) {
			icon.setImageResource(mEnableImage);
			text.setTextColor(mContext.getResources().getColor(mEnableTextColor));
		} else {
			icon.setImageResource(mDisableImage);
			text.setTextColor(mContext.getResources().getColor(mDisableTextColor));
		}
		setEnabled(isEnable);
	}
}
