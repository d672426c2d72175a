/*
 * Shows the home screen: an auto-scrolling pager of news items read from the local database with a
 * page indicator, plus bottom buttons leading to sign-in, registration, account and e-coupon
 * screens. onViewCreated binds views and click listeners, and onActivityCreated loads the news
 * list and wires the adapter. onResume and onPause start and stop the auto scroll, but only when
 * that list was loaded. onResume also shows the logged-in bottom layout and may pop a reminder
 * dialog whose kind and text come from the stored user. Taps on pager images come back through
 * onLandingImageClick and open a news detail fragment.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.activity.SelectMemTypeActivity;
import hk.com.obdevia.mobileapp.activity.SignInActivity;
import hk.com.obdevia.mobileapp.adapter.HomePagerAdapter;
import hk.com.obdevia.mobileapp.model.NewsModel;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.views.AutoViewPager;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;
import hk.com.obdevia.mobileapp.views.PagerIndicator;
import hk.com.obdevia.mobileapp.utils.Setting;

import java.util.List;

public class HomeFragment extends
        BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, HomePagerAdapter.OnLandingImageClickListener {

    private PagerAdapter mPagerAdapter;
    private AutoViewPager mAutoViewPager;
    private PagerIndicator mPagerIndicator;
    /**
     * Null when the database returns no list; the pager calls in onResume and onPause are guarded
     * on it, so the pager is driven only after an adapter was set.
     */
    private List<NewsModel> mNewsModelList;
    private LinearLayout mLoginBottomLayout;
    private LinearLayout mNonLoginBottomLayout;
    private ObdeViaButton mSignInButton;
    private ObdeViaButton mJoinNowButton;
    private ObdeViaButton mMyAccountButton;
    private ObdeViaButton mECouponButton;
    /**
     * Created on first use by getReminderDialog and reused for every later reminder, so repeated
     * resumes show the same dialog instead of stacking new ones.
     */
    private Dialog mDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void setToolBar() {
        mActivity.setToolBarTitleText(null);
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        // Returns NONE, so the activity shows none of its shared bottom layouts here; this
        // fragment's own bottom layouts hold its buttons.
        return HomeActivity.BottomLayoutType.NONE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAutoViewPager = (AutoViewPager) view.findViewById(R.id.home_auto_viewpager);
        mPagerIndicator = (PagerIndicator) view.findViewById(R.id.pager_indicator);
        mLoginBottomLayout = (LinearLayout) view.findViewById(R.id.layout_login_home_bottom);
        mNonLoginBottomLayout = (LinearLayout) view.findViewById(R.id.layout_non_login_home_bottom);
        mSignInButton = (ObdeViaButton) view.findViewById(R.id.button_sign_in);
        mJoinNowButton = (ObdeViaButton) view.findViewById(R.id.button_join_now);
        mMyAccountButton = (ObdeViaButton) view.findViewById(R.id.button_my_account);
        mECouponButton = (ObdeViaButton) view.findViewById(R.id.button_e_coupon);
        mSignInButton.setOnClickListener(this);
        mJoinNowButton.setOnClickListener(this);
        mMyAccountButton.setOnClickListener(this);
        mECouponButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ObdeViaUtils.sendGoogleAnalyticsScreen("Home");
        // When the list is null nothing below runs: the pager gets no adapter or page listener and
        // the indicator is never initialised.
        mNewsModelList = getDatabaseOperation().getNewsList(true);
        if (mNewsModelList != null) {
            mPagerAdapter = new HomePagerAdapter(mActivity, mNewsModelList, this);
            mAutoViewPager.setAdapter(mPagerAdapter);
            mAutoViewPager.addOnPageChangeListener(this);
            // The indicator is sized to the number of news items, and both start at position 0 so
            // they agree before the first onPageSelected arrives.
            mPagerIndicator.init(mNewsModelList.size());
            mAutoViewPager.setCurrentItem(0);
            mPagerIndicator.setSelectedItem(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the logged-in case is switched here; otherwise the visibility set by the layout
        // file stays.
        if (getDatabaseOperation().isLogin()){
            mLoginBottomLayout.setVisibility(View.VISIBLE);
            mNonLoginBottomLayout.setVisibility(View.GONE);
        }

        UserModel m = getDatabaseOperation().getUserModel();
        if (m != null) {
            int messageKind = m.getMessageKind();
            // Any kind other than the no-message constant opens the dialog, reusing the single
            // instance from getReminderDialog.
            if(messageKind != Setting.REMINDER_MESSAGE_KIND_NO_MSG) {
                String message = m.getMessage();
                showReminderDialog(message, getReminderDialog(), messageKind);
            }
        }

        if (mNewsModelList != null) {
            // Paired with removeAllCallback in onPause, so auto scrolling runs only between resume
            // and pause.
            mAutoViewPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNewsModelList != null) {
            mAutoViewPager.removeAllCallback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a reminder still showing goes with the screen; onResume shows it again until it is read
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean resetBottomLayout() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // The cast requires the host to be a HomeActivity; checkECoupon runs there before the
            // e-coupon fragment is shown.
            case R.id.button_e_coupon:
                ((HomeActivity) mActivity).checkECoupon();
                mActivity.fragmentTransaction(new ECouponFragment(), null, false);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Home", "eCoupon Click", null);
                break;

            case R.id.button_join_now:
                startActivity(new Intent(mActivity, SelectMemTypeActivity.class));
                ObdeViaUtils.sendGoogleAnalyticsEvent("Home", "Register Click", null);
                break;

            case R.id.button_my_account:
                mActivity.fragmentTransaction(new MyAccountFragment(), null, false);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Home", "MyAccount Click", null);
                break;

            case R.id.button_sign_in:
                startActivity(new Intent(mActivity, SignInActivity.class));
                ObdeViaUtils.sendGoogleAnalyticsEvent("Home", "Signin Click", null);
                break;
        }
    }

    @Override
    public void onLandingImageClick(NewsModel newsModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_NEWS_MODEL", newsModel);
        // The tapped item is passed as a Parcelable under KEY_NEWS_MODEL and the detail fragment
        // slides in from the right.
        mActivity.fragmentTransaction(new NewsDetailFragment(), bundle, true, BaseActivity.TransactionAnimation.ENTER_RIGHT_FAST);
        // The news id goes to analytics as the event label, converted to a string.
        ObdeViaUtils.sendGoogleAnalyticsEvent("Home", "News Click", String.valueOf(newsModel.getId()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator on the same position as the pager after every swipe or auto scroll.
        mPagerIndicator.setSelectedItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}


    public Dialog getReminderDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.generalDialog);
        }
        return mDialog;
    }

    /**
     * Sets the content view again on every call, so a reused dialog gets a fresh layout, message,
     * icon and OK listener each time.
     */
    public void showReminderDialog(String message, final Dialog dialog, int messageKind) {
        dialog.setContentView(R.layout.dialog_vip_reminder);
        TextView textViewMessage = (TextView) dialog.findViewById(R.id.reminder_message_textview);
        ImageView iconImageView = (ImageView) dialog.findViewById(R.id.dialog_title_icon);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);

        textViewMessage.setText(message);
        // kind 1 is a reminder, every other kind a congratulation
        if (messageKind != Setting.REMINDER_MESSAGE_KIND_EXPIRE) {
            iconImageView.setImageResource(R.drawable.congratulation_icon);
            titleTextView.setText(R.string.congratulations);
        } else {
            iconImageView.setImageResource(R.drawable.reminder_icon);
            titleTextView.setText(R.string.reminder);
        }
        View okayButton = dialog.findViewById(R.id.okay_button);
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDatabaseOperation().setVIPReminderRead();
                dialog.dismiss();
            }
        });
        // Not cancelable, so back presses and outside taps do nothing; only the OK button closes
        // it, and that same tap marks the reminder read in the database.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // Full width and content height on a transparent window background, so only the dialog
        // layout itself is drawn.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.show();
    }


}
