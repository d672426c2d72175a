/*
 * Row of page dots for a pager. init(itemCount) builds one dot per page, and setSelectedItem swaps
 * the dot at a position to the selected image. The constructors create no dots, so init must run
 * before setSelectedItem, and positions run from 0 to itemCount - 1.
 */
package hk.com.obdevia.mobileapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.utils.MyUtil;

public class PagerIndicator extends LinearLayout {
    private Context mContext;
    private final int normalDot = R.drawable.pageindicator_normal;
    private final int selectedDot = R.drawable.pageindicator_selected;

    private ImageView dots[];
    private int itemCount;

    private LinearLayout.LayoutParams normal_dotsParams;
    private LinearLayout.LayoutParams selected_dotsParams;
    /**
     * Sizes and margins are in dip and pass through MyUtil.dip2px when the params are built.
     * Normal and selected dots share the same 8 by 8 size, so selecting a dot changes only its
     * image.
     */
    private int DOTS_HEIGHT = 8;
    private int DOTS_WIDTH = 8;
    private int SELECTED_DOTS_HEIGHT = 8;
    private int SELECTED_DOTS_WIDTH = 8;
    private int DOTS_MARGIN = 6;

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void init(int itemCount) {
        this.itemCount = itemCount;
        setupLayoutParams();
        dots = new ImageView[itemCount];
        initDots();
    }

    private void setupLayoutParams() {
        normal_dotsParams = new LinearLayout.LayoutParams(MyUtil.dip2px(mContext, DOTS_WIDTH), MyUtil.dip2px(mContext, DOTS_HEIGHT));
        normal_dotsParams.gravity = Gravity.CENTER;
        // Six on each side gives twelve between neighbouring dots, so three dots span 3 × (8 + 12)
        // = 60 dip across.
        normal_dotsParams.setMargins(MyUtil.dip2px(mContext, DOTS_MARGIN), 0, MyUtil.dip2px(mContext, DOTS_MARGIN), 0);
        selected_dotsParams = new LinearLayout.LayoutParams(MyUtil.dip2px(mContext, SELECTED_DOTS_WIDTH), MyUtil.dip2px(mContext, SELECTED_DOTS_HEIGHT));
        selected_dotsParams.gravity = Gravity.CENTER;
        selected_dotsParams.setMargins(MyUtil.dip2px(mContext, DOTS_MARGIN), 0, MyUtil.dip2px(mContext, DOTS_MARGIN), 0);
    }

    public void setSelectedItem(int positionItem) {
        // Every dot is reset first, so after any call exactly one dot is shown as selected.
        resetAllDotsToNormal();
        dots[positionItem].setImageResource(selectedDot);
        dots[positionItem].setLayoutParams(selected_dotsParams);
    }

    private void resetAllDotsToNormal() {
        for (int index = 0; index < dots.length; index++) {
            dots[index].setImageResource(R.drawable.pageindicator_normal);
            dots[index].setLayoutParams(normal_dotsParams);
        }
    }

    private void initDots() {
        for (int index = 0; index < itemCount; index++) {
            dots[index] = new ImageView(mContext);
            // All dots share normal_dotsParams, so setupLayoutParams must run first, which init
            // ensures.
            dots[index].setLayoutParams(normal_dotsParams);
            dots[index].setScaleType(ImageView.ScaleType.FIT_CENTER);
            dots[index].setImageResource(normalDot);
            this.addView(dots[index]);
            dots[index].requestLayout();
        }
    }
}
