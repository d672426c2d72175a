/*
 * Feeds a ViewPager with one center-cropped landing image per NewsModel, loaded through the shared
 * Volley image loader. instantiateItem builds, adds and returns the page view, which
 * isViewFromObject matches by identity and destroyItem removes. A tap passes the whole news model,
 * not its index, to the optional listener.
 */
package hk.com.obdevia.mobileapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.obdevia.mobileapp.model.NewsModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;

import java.util.List;

/**
 * Pages of the home screen: one landing image per news item. A tap on a page hands its news item
 * to the listener.
 */
public class HomePagerAdapter extends PagerAdapter {

    /**
     * Interface responsible for receiving landing image clicks.
     */
    public interface OnLandingImageClickListener {

        /**
         * Gets the NewsModel behind the tapped page, so the receiver needs no access to the list.
         */
        void onLandingImageClick(NewsModel newsModel);
    }

    private Context mContext;
    private List<NewsModel> mNewsModelList;
    private OnLandingImageClickListener mOnLandingImageClickListener;

    public HomePagerAdapter(Context context, List<NewsModel> newsModelList, OnLandingImageClickListener onLandingImageClickListener) {
        mContext = context;
        mNewsModelList = newsModelList;
        mOnLandingImageClickListener = onLandingImageClickListener;
    }

    @Override
    public int getCount() {
        return mNewsModelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The model is read once and captured as final, so a tap reports the item the page was
        // built from.
        final NewsModel newsItem = mNewsModelList.get(position);
        NetworkImageView imageView = new NetworkImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageUrl(newsItem.getLandingImagePath(), VolleyModule.getInstance().getImageLoader());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (mOnLandingImageClickListener != null) {
                    mOnLandingImageClickListener.onLandingImageClick(newsItem);
                }
            }
        });
        // Each page fills the pager in both directions.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
