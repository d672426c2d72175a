/*
 * Binds a list of ECouponModel rows to the cell_item_e_coupon layout for a list widget. The
 * display language is decided once in the constructor, so every row shows either the EN or the TC
 * title and short description. The thumbnail loads through the shared Volley image loader, and the
 * expiry date goes through a formatter into a localized label. reloadECouponList swaps in a new
 * list and asks the widget to redraw.
 */
package hk.com.obdevia.mobileapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.model.ECouponModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

import java.util.List;

/**
 * Lists the member's coupons: thumbnail, title, short description and expiry date. The list
 * given is already filtered by status, so the rows do not read the coupon's own status.
 */
public class ECouponAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<ECouponModel> mECouponModelList;
    /**
     * Fixed at construction, so a language change only takes effect in a newly built adapter.
     */
    private boolean isEN;

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        NetworkImageView image;
        TextView title;
        TextView shortDescription;
        TextView expireDate;
    }

    public ECouponAdapter(Context context, List<ECouponModel> eCouponList) {
        mContext = context;
        this.mECouponModelList = eCouponList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isEN = ObdeViaUtils.isEnglish(mContext) ? true : false;
    }

    @Override
    public int getCount() {
        return mECouponModelList.size();
    }

    @Override
    public ECouponModel getItem(int position) {
        return mECouponModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the coupon ids from the model, not positions.
        return mECouponModelList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so one is inflated and its holder is
        // stored as its tag. Otherwise the tag set here is read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cell_item_e_coupon, parent, false);
            holder.image = (NetworkImageView) convertView.findViewById(R.id.e_coupon_image);
            holder.title = (TextView) convertView.findViewById(R.id.e_coupon_title);
            holder.shortDescription = (TextView) convertView.findViewById(R.id.e_coupon_short_description);
            holder.expireDate = (TextView) convertView.findViewById(R.id.e_coupon_expire_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ECouponModel eCouponItem = mECouponModelList.get(position);
        // Every field is set on every call, because a recycled row still shows the previous
        // coupon's values.
        holder.image.setImageUrl(eCouponItem.getThumbnailImagePath(), VolleyModule.getInstance().getImageLoader());
        if (isEN) {
            holder.title.setText(eCouponItem.getTitleEN());
            holder.shortDescription.setText(eCouponItem.getDescriptionShortEN());
        } else {
            holder.title.setText(eCouponItem.getTitleTC());
            holder.shortDescription.setText(eCouponItem.getDescriptionShortTC());
        }
        // "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd".
        holder.expireDate.setText(mContext.getString(R.string.ui_lbl_e_coupon_valid_until,
                ObdeViaUtils.getECouponValidPeriodTimeFormat(eCouponItem.getExpireDate())));
        return convertView;
    }

    /**
     * Shows another status's list in the same adapter.
     */
    public void reloadECouponList(List<ECouponModel> eCouponList) {
        // The new list replaces the old reference, and notifyDataSetChanged makes the widget call
        // getCount and getView again.
        this.mECouponModelList = eCouponList;
        this.notifyDataSetChanged();
    }
}
