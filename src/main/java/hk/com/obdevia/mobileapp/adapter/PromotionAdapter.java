/*
 * Supplies promotion rows to a list view, each showing a thumbnail loaded over the network and a
 * title in English or Chinese. The language is read once in the constructor, so an existing
 * adapter does not pick up a later language change. Rows reuse the news cell layout and keep their
 * child views in a holder stored in the row's tag.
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
import hk.com.obdevia.mobileapp.model.PromotionModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

import java.util.List;

public class PromotionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<PromotionModel> mPromotionModelList;
    private boolean isEN;

    private class ViewHolder {
        TextView title;
        NetworkImageView image;
    }

    public PromotionAdapter(Context context, List<PromotionModel> promotionList) {
        mContext = context;
        this.mPromotionModelList = promotionList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isEN = ObdeViaUtils.isEnglish(mContext) ? true : false;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return mPromotionModelList == null ? 0 : mPromotionModelList.size();
    }

    @Override
    public PromotionModel getItem(int position) {
        return mPromotionModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the model's id, not from the position.
        return mPromotionModelList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled row is offered; a recycled row carries its holder in its
        // tag, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cell_item_news, parent, false);
            holder.image = (NetworkImageView) convertView.findViewById(R.id.news_image);
            holder.title = (TextView) convertView.findViewById(R.id.news_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PromotionModel promotionItem = mPromotionModelList.get(position);
        String thumbnailImagePath = promotionItem.getThumbnailImagePath();
        // Loading goes through Volley's shared ImageLoader; setting the URL on every bind switches
        // a recycled row over to this item's image.
        holder.image.setImageUrl(thumbnailImagePath, VolleyModule.getInstance().getImageLoader());
        if (isEN) {
            holder.title.setText(promotionItem.getTitleEN());
        } else {
            holder.title.setText(promotionItem.getTitleCN());
        }
        return convertView;
    }
}
