/*
 * Binds NewsModel entries to the cell_item_news layout; each row is a network thumbnail and a
 * title. The language is read once in the constructor and picks getTitleEN or getTitleCN for every
 * row. A null list counts as empty, and rows are recycled through a ViewHolder held in the view's
 * tag.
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
import hk.com.obdevia.mobileapp.model.NewsModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;

import java.util.List;

/**
 * Lists news items using the news cell layout.
 */
public class NewsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<NewsModel> mNewsModelList;
    /**
     * Chosen once, so a language change needs a new adapter.
     */
    private boolean isEN;

    private class ViewHolder {
        TextView title;
        NetworkImageView image;
    }

    public NewsAdapter(Context context, List<NewsModel> newsList) {
        mContext = context;
        this.mNewsModelList = newsList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Language is read once, as in PromotionAdapter.
        isEN = ObdeViaUtils.isEnglish(mContext) ? true : false;
    }

    @Override
    public int getCount() {
        // The news list from the database is null when there is no news.
        return mNewsModelList == null ? 0 : mNewsModelList.size();
    }

    @Override
    public NewsModel getItem(int position) {
        return mNewsModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the news ids, so they stay with an item when the order changes.
        return mNewsModelList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their views looked up once, and recycled rows read the same
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cell_item_news, parent, false);
            holder.image = (NetworkImageView) convertView.findViewById(R.id.news_image);
            holder.title = (TextView) convertView.findViewById(R.id.news_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsModel newsItem = mNewsModelList.get(position);
        // Image and title are set on each call, overwriting whatever a recycled row last showed.
        holder.image.setImageUrl(newsItem.getThumbnailImagePath(), VolleyModule.getInstance().getImageLoader());
        if (isEN) {
            holder.title.setText(newsItem.getTitleEN());
        } else {
            holder.title.setText(newsItem.getTitleCN());
        }
        return convertView;
    }
}
