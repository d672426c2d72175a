/*
 * Wires the four tab buttons and the middle brand button of a bottom bar in the hosting Activity's
 * layout, and marks the selected tab by disabling its button. Tab presses arrive through onTouch
 * on ACTION_DOWN. Each press is reported to the listener, then the disabled state moves from the
 * previously selected button to the pressed one. checkTabBarItem and setDefaultTabBar set the
 * selection directly by list index, and one of them must run before the first touch so that a
 * selected button exists. The middle button only forwards its click to the listener, and it shows
 * a Chinese image when the stored language is Chinese.
 */
package hk.com.obdevia.mobileapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;
import hk.com.obdevia.mobileapp.views.TabBarButton;

import java.util.ArrayList;
import java.util.List;

public class OurBrandsTabBarAdapter implements View.OnTouchListener {

    /**
     * Interface responsible for receiving tab button clicks.
     */
    public interface OnOurBrandsTabBarButtonClickListener {

        void onOurBrandsTabBarButtonClick(TabBarButton tabBarButton);
        void onOurBrandsMiddleButtonClick();
    }

    /**
     * Indices into mTabBarButtonList, following the order in which the constructor adds the
     * buttons.
     */
    public static int HOME = 0;
    public static int NEWS = 1;
    public static int MENU = 2;
    public static int SHOPS = 3;
    private Context mContext;
    private TabBarButton mSelectedButton;
    private ViewGroup mRootLayout;
    private ImageView mOurBrandsButton;
    private List<TabBarButton> mTabBarButtonList;
    private OnOurBrandsTabBarButtonClickListener mOnOurBrandsTabBarButtonClickListener;

    public OurBrandsTabBarAdapter(Activity context, OnOurBrandsTabBarButtonClickListener onOurBrandsTabBarButtonClickListener) {
        mContext = context;
        mTabBarButtonList = new ArrayList<TabBarButton>();
        mTabBarButtonList.add((TabBarButton) context.findViewById(R.id.tab_bar_button_home));
        mTabBarButtonList.add((TabBarButton) context.findViewById(R.id.tab_bar_button_news));
        mTabBarButtonList.add((TabBarButton) context.findViewById(R.id.tab_bar_button_menu));
        mTabBarButtonList.add((TabBarButton) context.findViewById(R.id.tab_bar_button_shops));
        mOurBrandsButton = context.findViewById(R.id.our_brands_middle_button);
        mOurBrandsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is assigned after this handler is installed, so it is read at
                // click time rather than captured here; a null listener makes the click do
                // nothing.
                if (mOnOurBrandsTabBarButtonClickListener != null) {
                    mOnOurBrandsTabBarButtonClickListener.onOurBrandsMiddleButtonClick();
                }
            }
        });
        mRootLayout = context.findViewById(R.id.our_brands_bottom_layout);
        mOnOurBrandsTabBarButtonClickListener = onOurBrandsTabBarButtonClickListener;
        for (TabBarButton button : mTabBarButtonList) {
            button.setOnTouchListener(this);
        }
        // Falls back to English when no language is stored, so the default image stays unless the
        // stored value equals the Chinese constant.
        String language = PreferenceUtil.getString(mContext, "LANGUAGE_KEY", ObdeViaUtils.LANGUAGE_ENGLISH);
        if(language.equals(ObdeViaUtils.LANGUAGE_CHINESE)){
            mOurBrandsButton.setImageResource(R.drawable.our_brands_button_chinese);
        }
    }

    /**
     * GONE rather than INVISIBLE means a hidden bar takes no layout space; defaultTabItem
     * additionally resets the selection to HOME.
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
     * An index outside 0..3 enables every button but leaves mSelectedButton at its previous value.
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
        checkTabBarItem(HOME);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is consumed; other actions return false and pass on to the view's own
        // touch handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mOnOurBrandsTabBarButtonClickListener != null) {
                // The listener is told before the selection changes.
                mOnOurBrandsTabBarButtonClickListener.onOurBrandsTabBarButtonClick(((TabBarButton) v));
            }
            // The old button is re-enabled before the pressed one is disabled, so pressing the
            // current tab leaves it disabled.
            mSelectedButton.setTabBarButtonEnable(true);
            mSelectedButton = (TabBarButton) v;
            mSelectedButton.setTabBarButtonEnable(false);
            return true;
        }
        return false;
    }
}
