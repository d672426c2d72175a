/*
 * Step indicator for a multi-step flow. It inflates a five-step row of dot images, keeps four or
 * five of them depending on the total-step attribute, and highlights the dot at the current step.
 * Both values come only from XML attributes when the view is built, and the class has no setter,
 * so showing another step means building a view with different attributes.
 */
package hk.com.obdevia.mobileapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hk.com.obdevia.mobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class JoinUsProgressView extends LinearLayout {

    private int progress;
    private int totalProgress;
    private List<ImageView> progressIndicatorList;
    private Context mContext;

    public JoinUsProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JoinUsProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.JoinUsProgressView);
            progress = ta.getInt(R.styleable.JoinUsProgressView_joinUsProgress, 0);
            // progress is a zero-based index into the steps. total defaults to 4 only when attrs
            // is non-null; otherwise both fields stay 0 and no dot is coloured.
            totalProgress = ta.getInt(R.styleable.JoinUsProgressView_joinUsTotalProgress, 4);
            ta.recycle();
        }

        View progressViewLayout = LayoutInflater
                .from(mContext)
                .inflate(R.layout.layout_join_us_progress, this);
        progressIndicatorList = new ArrayList<ImageView>(totalProgress);
        // Any total other than 4 keeps all five indicators; with 4 the fifth dot and the line
        // joining it are hidden.
        if (totalProgress == 4) {
            progressIndicatorList.add((ImageView)progressViewLayout.findViewById(R.id.step_one_indicator));
            progressIndicatorList.add((ImageView)progressViewLayout.findViewById(R.id.step_two_indicator));
            progressIndicatorList.add((ImageView)progressViewLayout.findViewById(R.id.step_three_indicator));
            progressIndicatorList.add((ImageView)progressViewLayout.findViewById(R.id.step_four_indicator));
            progressViewLayout.findViewById(R.id.step_five_indicator).setVisibility(GONE);
            progressViewLayout.findViewById(R.id.step_five_connect_line).setVisibility(GONE);
        }
        else {
            progressIndicatorList.add((ImageView)progressViewLayout.findViewById(R.id.step_one_indicator));
            progressIndicatorList.add((ImageView)progressViewLayout.findViewById(R.id.step_two_indicator));
            progressIndicatorList.add((ImageView)progressViewLayout.findViewById(R.id.step_three_indicator));
            progressIndicatorList.add((ImageView)progressViewLayout.findViewById(R.id.step_four_indicator));
            progressIndicatorList.add((ImageView)progressViewLayout.findViewById(R.id.step_five_indicator));
        }
        // Only the dot whose index equals progress is enabled, and earlier steps are not marked
        // done. For example, with progress 2 and total 4, dots 0, 1 and 3 get the disabled image
        // and dot 2 gets the enabled one.
        for (int i = 0; i < totalProgress; i++) {
            ImageView eachIndicator = progressIndicatorList.get(i);
            if (i == progress)
                eachIndicator.setImageResource(R.drawable.progress_indicator_enable);
            else
                eachIndicator.setImageResource(R.drawable.progress_indicator_disable);
        }
    }
}
