/*
 * Feeds a ViewPager with one fitted network image per FoodMenuModel, loaded from its image path
 * through the shared Volley image loader. As in the banner pager, the page view itself is the key:
 * instantiateItem returns it, isViewFromObject compares it and destroyItem removes it. A tap on a
 * page reports the index of its model to the optional OnMenuImageClickListener.
 */
package hk.com.obdevia.mobileapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;

import hk.com.obdevia.mobileapp.model.FoodMenuModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;

import java.util.List;

/**
 * Pages of a brand's food menu, one menu image per page. A tap on a page hands its position to
 * the listener.
 */
public class BrandMenuPagerAdapter extends PagerAdapter {

    /**
     * Interface responsible for receiving menu image clicks.
     */
    public interface OnMenuImageClickListener {

        /**
         * Receives the list index of the tapped page, for example 2 for the third menu image.
         */
        void OnMenuImageClick(int position);
    }

    private Context mContext;
    private List<FoodMenuModel> mFoodMenuModelList;
    private OnMenuImageClickListener mOnMenuImageClickListener;

    public BrandMenuPagerAdapter(Context context, List<FoodMenuModel> foodMenuModelList, OnMenuImageClickListener onMenuImageClickListener) {
        mContext = context;
        mFoodMenuModelList = foodMenuModelList;
        mOnMenuImageClickListener = onMenuImageClickListener;
    }

    @Override
    public int getCount() {
        return mFoodMenuModelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * position is final so that the click listener below can capture it, and each page reports the
     * index it was built for.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        NetworkImageView imageView = new NetworkImageView(mContext);
        // The whole menu page stays visible, so the image is fitted rather than cropped.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageUrl(mFoodMenuModelList.get(position).getImagePath(), VolleyModule.getInstance().getImageLoader());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and taps then do nothing.
                if (mOnMenuImageClickListener != null) {
                    mOnMenuImageClickListener.OnMenuImageClick(position);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
