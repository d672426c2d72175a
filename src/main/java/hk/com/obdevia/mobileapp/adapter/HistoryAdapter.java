/*
 * Binds HistoryModel entries to the cell_item_history layout, one row per transaction. Each row
 * splits the transaction datetime into a date and a time. It picks the EN or TC shop name by the
 * language read in the constructor, and it formats the billing amount and point change into string
 * resources. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package hk.com.obdevia.mobileapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.model.HistoryModel;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

import java.util.List;

/**
 * Lists the member's purchases: date and time, shop, amount and points.
 */
public class HistoryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<HistoryModel> mHistoryModelList;
    private boolean isEN;

    private class ViewHolder {
        TextView date;
        TextView time;
        TextView shopName;
        TextView amount;
        TextView point;
    }

    public HistoryAdapter(Context context, List<HistoryModel> historyList) {
        mContext = context;
        this.mHistoryModelList = historyList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isEN = ObdeViaUtils.isEnglish(mContext) ? true : false;
    }

    @Override
    public int getCount() {
        return mHistoryModelList.size();
    }

    @Override
    public HistoryModel getItem(int position) {
        return mHistoryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position is returned as the id, so an id is not tied to a transaction if the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse, with attachToRoot false so that
        // the list adds the row itself.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cell_item_history, parent, false);
            holder.date = (TextView) convertView.findViewById(R.id.history_date);
            holder.time = (TextView) convertView.findViewById(R.id.history_time);
            holder.shopName = (TextView) convertView.findViewById(R.id.history_shop_name);
            holder.amount = (TextView) convertView.findViewById(R.id.history_amount);
            holder.point = (TextView) convertView.findViewById(R.id.history_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryModel historyItem = mHistoryModelList.get(position);
        // The same transaction datetime feeds both fields, and each utility method takes its own
        // part of it.
        holder.date.setText(ObdeViaUtils.getDateFromDatetime(historyItem.getTransactionDate()));
        holder.time.setText(ObdeViaUtils.getTimeFromDatetime(historyItem.getTransactionDate()));
        // A shop code with no matching shop has no names, so the code itself is shown.
        String shopName = isEN ? historyItem.getShopNameEN() : historyItem.getShopNameTC();
        // For example, in Chinese with a null TC name, the row shows the shop code.
        holder.shopName.setText(shopName != null ? shopName : historyItem.getShopCode());
        // The amount and point values fill the placeholders of their string resources.
        holder.amount.setText(mContext.getString(R.string.ui_lbl_history_amount, historyItem.getBillingAmount()));
        holder.point.setText(mContext.getString(R.string.ui_lbl_history_point, historyItem.getChangePoint()));
        return convertView;
    }
}
