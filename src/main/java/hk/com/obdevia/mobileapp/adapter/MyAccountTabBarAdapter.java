/*
 * Manages the four tab buttons of the member bottom bar, looked up from the activity's views, and
 * acts as their touch listener. One button at a time is disabled to mark it as selected, and
 * mSelectedButton tracks that button so the next touch can re-enable it. A finger-down on a tab
 * first notifies the optional listener, then moves the selection. setTabBarHidden shows or hides
 * the bar's root layout.
 */
package hk.com.obdevia.mobileapp.adapter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.views.TabBarButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the member bottom tab bar: four touch-driven tab buttons. The selected tab is shown by
 * disabling it.
 */
public class MyAccountTabBarAdapter implements View.OnTouchListener {

    /**
     * Interface responsible for receiving tab button clicks.
     */
    public interface OnMyAccountTabBarButtonClickListener {

        void onMyAccountTabBarButtonClick(TabBarButton tabBarButton);
    }

    /**
     * Indexes into mTabBarButtonList for checkTabBarItem. The promotions and history tabs, at 2
     * and 3, have no constant.
     */
    public static int MY_ACCOUNT = 0;
    public static int E_COUPON = 1;
    /**
     * Never null once the constructor has run, because setDefaultTabBar sets it.
     */
    private TabBarButton mSelectedButton;
    private ViewGroup mRootLayout;
    private List<TabBarButton> mTabBarButtonList;
    private OnMyAccountTabBarButtonClickListener mOnMyAccountTabBarButtonClickListener;

    public MyAccountTabBarAdapter(Activity context, OnMyAccountTabBarButtonClickListener onMyAccountTabBarButtonClickListener) {
        mTabBarButtonList = new ArrayList<TabBarButton>();
        // List order must match MY_ACCOUNT and E_COUPON, because checkTabBarItem selects by list
        // position.
        mTabBarButtonList.add((TabBarButton) context.findViewById(R.id.tab_bar_button_my_account));
        mTabBarButtonList.add((TabBarButton) context.findViewById(R.id.tab_bar_button_e_coupon));
        mTabBarButtonList.add((TabBarButton) context.findViewById(R.id.tab_bar_button_promotions));
        mTabBarButtonList.add((TabBarButton) context.findViewById(R.id.tab_bar_button_history));
        mRootLayout = context.findViewById(R.id.my_account_bottom_layout);
        mOnMyAccountTabBarButtonClickListener = onMyAccountTabBarButtonClickListener;
        for (TabBarButton button : mTabBarButtonList) {
            button.setOnTouchListener(this);
        }
        // A tab is selected from the start, so the first touch has a previous tab to release.
        setDefaultTabBar();
    }

    /**
     * Toggles the whole bar and can optionally reset the selection to MY_ACCOUNT.
     */
    public void setTabBarHidden(boolean hidden, boolean defaultTabItem) {
        if (hidden) {
            mRootLayout.setVisibility(View.GONE);
        } else {
            mRootLayout.setVisibility(View.VISIBLE);
        }
        if (defaultTabItem) {
            setDefaultTabBar();
        }
    }

    /**
     * Disables the button at selectedIndex and enables all the others. For example, 1 disables the
     * e-coupon tab and enables tabs 0, 2 and 3. An index outside 0 to 3 enables every button and
     * leaves mSelectedButton unchanged.
     */
    public void checkTabBarItem(int selectedIndex) {
        for (int i = 0; i < mTabBarButtonList.size(); i ++) {
            TabBarButton button = mTabBarButtonList.get(i);
            if (i == selectedIndex) {
                button.setTabBarButtonEnable(false);
                mSelectedButton = button;
            } else {
                button.setTabBarButtonEnable(true);
            }
        }
    }

    public void setDefaultTabBar() {
        checkTabBarItem(MY_ACCOUNT);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Tabs switch on finger down, as in the brands tab bar.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mOnMyAccountTabBarButtonClickListener != null) {
                mOnMyAccountTabBarButtonClickListener.onMyAccountTabBarButtonClick(((TabBarButton) v));
            }
            // Re-enables the old tab before disabling the new one, so touching the tab that is
            // already selected leaves it disabled.
            mSelectedButton.setTabBarButtonEnable(true);
            mSelectedButton = (TabBarButton) v;
            mSelectedButton.setTabBarButtonEnable(false);
            // Returning true consumes the down event, while every other action returns false and
            // is left to the button.
            return true;
        }
        return false;
    }
}
