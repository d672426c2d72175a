/*
 * Shows a brand's food menus as a swipeable pager of images with a page indicator, and opens
 * MenuDetailActivity when a menu image is tapped. setToolBar reads the brand id from the
 * arguments, and onActivityCreated uses it to load the menu list from the local database, so
 * setToolBar has to run first. The loaded list backs the adapter and is kept for the tap handler,
 * which maps the adapter's position back to the same model.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.MenuDetailActivity;
import hk.com.obdevia.mobileapp.adapter.BrandMenuPagerAdapter;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.model.FoodMenuModel;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.views.PagerIndicator;

import java.util.List;

public class OurBrandMenuFragment extends BaseFragment implements BrandMenuPagerAdapter.OnMenuImageClickListener, ViewPager.OnPageChangeListener
{
    /**
     * Stays 0 until setToolBar stores the "OUR_BRAND_ID" argument.
     */
    private int mCurrentBrandId;
    private List<FoodMenuModel> mBrandFoodMenuModelList;

    private PagerAdapter mPagerAdapter;
    private ViewPager mMenuViewPager;
    private PagerIndicator mPagerIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_our_brand_menu, container, false);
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

        mMenuViewPager = (ViewPager) view.findViewById(R.id.menu_viewpager);
        mPagerIndicator = (PagerIndicator) view.findViewById(R.id.pager_indicator);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ObdeViaUtils.sendGoogleAnalyticsScreen("Our Brands-Menu");

        mBrandFoodMenuModelList = DatabaseOperation.getDatabaseOperation().getBrandFoodMenuModelList(mCurrentBrandId);
        // A null or empty list leaves the pager without an adapter and the indicator
        // uninitialized, and the click and page listeners are then never attached.
        if(mBrandFoodMenuModelList != null && mBrandFoodMenuModelList.size() > 0)
        {
            // This fragment is passed as the image-click listener, which routes taps to
            // OnMenuImageClick.
            mPagerAdapter = new BrandMenuPagerAdapter(mActivity,  mBrandFoodMenuModelList, this);
            mMenuViewPager.setAdapter(mPagerAdapter);
            mMenuViewPager.addOnPageChangeListener(this);

            // One indicator entry per menu, with the first selected to match the pager's starting
            // position.
            mPagerIndicator.init(mBrandFoodMenuModelList.size());
            mMenuViewPager.setCurrentItem(0);
            mPagerIndicator.setSelectedItem(0);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The position indexes mBrandFoodMenuModelList, the same list the adapter was built from, and
     * the menu's image path goes to MenuDetailActivity under "MENU_URL".
     */
    @Override
    public void OnMenuImageClick(int position)
    {
        Intent intent = new Intent(mActivity, MenuDetailActivity.class);
        intent.putExtra("MENU_URL", mBrandFoodMenuModelList.get(position).getImagePath());
        startActivity(intent);

        // The analytics label is the menu's id as text.
        ObdeViaUtils.sendGoogleAnalyticsEvent("Our Brands", "Food Menu Click", String.valueOf(mBrandFoodMenuModelList.get(position).getId()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

    @Override
    public void onPageSelected(int position)
    {
        // Keeps the indicator selection on the page the pager has settled on.
        mPagerIndicator.setSelectedItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state){}

    @Override
    public boolean resetBottomLayout(){return false;}
}
