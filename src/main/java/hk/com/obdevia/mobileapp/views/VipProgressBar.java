/*
 * Shows a read-only money progress display made of two SeekBars and a label for the maximum
 * amount. setVipProgressMoney turns an amount into a percentage of mHighestValue and applies it to
 * both bars. It also draws the amount into a drawable that becomes the label bar's thumb, so the
 * text moves with the progress. setHighestValue should come first, because the percentage uses
 * whatever maximum is current.
 */
package hk.com.obdevia.mobileapp.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

public class VipProgressBar extends RelativeLayout implements View.OnTouchListener{

	private SeekBar mVipProgress;
	private SeekBar mProgressLabel;
	private TextView mHighestValueTextView;
	private Context mContext;
	/**
	 * This is the divisor for percentages until setHighestValue replaces it.
	 */
	private int mHighestValue = 1000;
	
	public VipProgressBar(Context context) {     
	     this(context, null);  
	}

	public VipProgressBar(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);  
	}
	
	public VipProgressBar(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);  
	    mContext = context;
	    init(attrs);  
	}
	
	private void init(AttributeSet attrs) {
	    LayoutInflater inflator = LayoutInflater.from(mContext);
	    RelativeLayout mRelativeLayout = (RelativeLayout) inflator.inflate(R.layout.layout_vip_progress_bar, this);
	    mVipProgress = (SeekBar) mRelativeLayout.findViewById(R.id.vip_progress_seekbar);
	    mProgressLabel = (SeekBar) mRelativeLayout.findViewById(R.id.progress_label_seekbar);
	    mHighestValueTextView = (TextView) mRelativeLayout.findViewById(R.id.highest_value);
	    
	    mVipProgress.setOnTouchListener(this);
	    mProgressLabel.setOnTouchListener(this);
	}
	
	public void setVipProgressMoney(int money) {
		// Multiplying before dividing keeps integer precision. For example, 250 with a maximum of
		// 1000 gives 250*100/1000 = 25, and 999 truncates to 99.
		mVipProgress.setProgress(money * 100 / mHighestValue);
		mProgressLabel.setProgress(money * 100 / mHighestValue);
		// A new thumb image is built on every call, so the label shows the latest amount.
		BitmapDrawable mDrawable = ObdeViaUtils.getProgressLabelDrawable(mContext, R.drawable.vip_progress_label_background, "$ " + money);
		mProgressLabel.setThumb(mDrawable);
	}
	
	/**
	 * The bars are not recomputed here, so they keep the old percentage until setVipProgressMoney
	 * runs again.
	 */
	public void setHighestValue(int value) {
		mHighestValue = value;
		mHighestValueTextView.setText("$" + value);
	}

	// Consume all touches so the user cannot drag the progress bars
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The listener runs before the SeekBar's own touch handling, so returning true stops that
		// handling entirely.
		return true;
	}
}
