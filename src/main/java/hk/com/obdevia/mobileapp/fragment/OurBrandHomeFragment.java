/*
 * Shows a brand's about-us page: a localized description and, when the brand has banner images, a
 * swipeable banner pager with a page indicator. setToolBar reads the brand id from the arguments,
 * and onActivityCreated uses it to fetch the BrandAboutUsModel from the local database, so
 * setToolBar must run before onActivityCreated. Page changes from the ViewPager keep the indicator
 * in step.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.adapter.BrandBannerHomePagerAdapter;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.model.BrandAboutUsModel;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.views.PagerIndicator;

public class OurBrandHomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener
{
    /**
     * Stays 0 until setToolBar reads "OUR_BRAND_ID" from the arguments.
     */
    private int mCurrentBrandId;

    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private PagerIndicator mPagerIndicator;
    private TextView mBrandAboutUsDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_our_brand_home, container, false);
        return v;
    }

    @Override
    public void setToolBar()
    {
        mCurrentBrandId = getArguments().getInt("OUR_BRAND_ID");
        mActivity.setToolBarTitleTextByBrandId(mCurrentBrandId);
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout()
    {
        return HomeActivity.BottomLayoutType.OUR_BRAND;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mBrandAboutUsDescription = (TextView) view.findViewById(R.id.about_us_description);

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPagerIndicator = (PagerIndicator) view.findViewById(R.id.pager_indicator);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ObdeViaUtils.sendGoogleAnalyticsScreen("Our Brands-Home");

        // Uses the id stored by setToolBar, and the lookup runs on each onActivityCreated.
        BrandAboutUsModel brandAboutUsModel = DatabaseOperation.getDatabaseOperation().getBrandAboutUsModel(mCurrentBrandId);

        if(ObdeViaUtils.isEnglish(mContext))
        {
            mBrandAboutUsDescription.setText(brandAboutUsModel.getDescriptionEN());
        }
        else
        {
            mBrandAboutUsDescription.setText(brandAboutUsModel.getDescriptionTC());
        }

        // With no banner list, or an empty one, the pager gets no adapter and the indicator is not
        // initialized.
        if(brandAboutUsModel.getBrandBannerImageList() != null && brandAboutUsModel.getBrandBannerImageList().size() > 0)
        {
            mPagerAdapter = new BrandBannerHomePagerAdapter(mContext, brandAboutUsModel.getBrandBannerImageList());
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.addOnPageChangeListener(this);

            // The indicator gets one entry per banner image, so three images give positions 0 to
            // 2.
            mPagerIndicator.init(brandAboutUsModel.getBrandBannerImageList().size());

            // Starts on the first banner and marks the first indicator entry directly rather than
            // waiting for a page-change callback.
            mViewPager.setCurrentItem(0);
            mPagerIndicator.setSelectedItem(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

    @Override
    public void onPageSelected(int position)
    {
        // Keeps the indicator on the same index the pager has settled on after a swipe.
        mPagerIndicator.setSelectedItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state){}

    @Override
    public boolean resetBottomLayout(){return true;}
}
