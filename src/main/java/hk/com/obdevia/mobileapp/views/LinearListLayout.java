/*
 * Vertical list that builds one child view per adapter item up front, with no recycling or
 * scrolling of its own, and reports item clicks with the item object and its position. setAdapter
 * tags each child with its position and item, and onClick reads that tag back for the listener.
 */
package hk.com.obdevia.mobileapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import hk.com.obdevia.mobileapp.R;

public class LinearListLayout extends LinearLayout implements View.OnClickListener {

    private int dividerHeight = 0; // pixel
    private LinearLayout.LayoutParams layoutParams;
    private OnItemClickListener onItemClickListener;

    public LinearListLayout(Context context) {
        this(context, null);
    }

    public LinearListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LinearListLayout);
            dividerHeight = ta.getDimensionPixelSize(R.styleable.LinearListLayout_linearListDividerHeight, 0);
            ta.recycle();
        }
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // One params object is shared by every item except the last, so its bottom margin is the
        // gap between items.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, dividerHeight);
    }

    /**
     * Adds to any children already present rather than replacing them, and asks the adapter for
     * fresh views because convertView is null. For example, with 3 items and a 10 px divider,
     * items 0 and 1 get a 10 px bottom margin and item 2 gets none.
     */
    public void setAdapter(BaseAdapter baseAdapter) {
        for (int i = 0; i < baseAdapter.getCount(); i++) {
            View eachItemView = baseAdapter.getView(i, null, this);
            eachItemView.setOnClickListener(this);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.position = i;
            viewHolder.itemObject = baseAdapter.getItem(i);
            eachItemView.setTag(viewHolder);
            // last item without margin bottom
            if (i < baseAdapter.getCount() - 1)
                addView(eachItemView, layoutParams);
            else
                addView(eachItemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // The listener must be set before any item is clicked.
        onItemClickListener.onItemClick(view, ((ViewHolder)view.getTag()).itemObject, ((ViewHolder)view.getTag()).position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Object itemObject, int position);
    }

    private class ViewHolder {
        Object itemObject;
        int position;
    }
}
