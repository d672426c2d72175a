/*
 * Feeds a ViewPager with one center-cropped network image per URL in the given list. Each page's
 * view doubles as its key: instantiateItem adds and returns the view, isViewFromObject matches it
 * by identity, and destroyItem removes it again. Pages have no click handling.
 */
package hk.com.obdevia.mobileapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.obdevia.mobileapp.network.VolleyModule;

import java.util.List;

/**
 * Banner pages of a brand's home screen, one image URL per page.
 */
public class BrandBannerHomePagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mImageUrlList;

    public BrandBannerHomePagerAdapter(Context context, List<String> imageUrlList) {
        mContext = context;
        mImageUrlList = imageUrlList;
    }

    @Override
    public int getCount() {
        // The list is held by reference, and an empty list gives no pages.
        return mImageUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView imageView = new NetworkImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageUrl(mImageUrlList.get(position), VolleyModule.getInstance().getImageLoader());
        // Each page fills the container in both directions.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
