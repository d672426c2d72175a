/*
 * Hosts the app's main screen: a drawer menu, two bottom tab bars (account and brand), and a
 * content area whose fragments the menu, the tabs and the brand picker dialog replace. On start
 * and on each new intent it reads the ENTER_TYPE and PUSH_IID extras; for news or promotion pushes
 * it fetches the pushed item and opens its detail over the home fragment. On a normal resume it
 * may refresh the cached basic data from the server. For a logged-in user that refresh is followed
 * by a profile update, which can end in a reminder dialog. The two Volley callbacks route each
 * response by its request tag, and the loading dialog opened for the refresh is closed in those
 * callbacks.
 */
package hk.com.obdevia.mobileapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import hk.com.obdevia.mobileapp.ObdeViaApplication;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.adapter.MenuAdapter;
import hk.com.obdevia.mobileapp.adapter.MyAccountTabBarAdapter;
import hk.com.obdevia.mobileapp.adapter.OurBrandsTabBarAdapter;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.fragment.AboutUsFragment;
import hk.com.obdevia.mobileapp.fragment.ContactUsFragment;
import hk.com.obdevia.mobileapp.fragment.ECouponFragment;
import hk.com.obdevia.mobileapp.fragment.HistoryFragment;
import hk.com.obdevia.mobileapp.fragment.HomeFragment;
import hk.com.obdevia.mobileapp.fragment.MyAccountFragment;
import hk.com.obdevia.mobileapp.fragment.NewsDetailFragment;
import hk.com.obdevia.mobileapp.fragment.NewsFragment;
import hk.com.obdevia.mobileapp.fragment.OurBrandHomeFragment;
import hk.com.obdevia.mobileapp.fragment.OurBrandMenuFragment;
import hk.com.obdevia.mobileapp.fragment.OurBrandNewsFragment;
import hk.com.obdevia.mobileapp.fragment.OurBrandShopsFragment;
import hk.com.obdevia.mobileapp.fragment.PromotionsDetailFragment;
import hk.com.obdevia.mobileapp.fragment.PromotionsFragment;
import hk.com.obdevia.mobileapp.fragment.SettingsFragment;
import hk.com.obdevia.mobileapp.interfaces.OnBackPressedFromFragmentListener;
import hk.com.obdevia.mobileapp.model.MenuModel;
import hk.com.obdevia.mobileapp.model.NewsModel;
import hk.com.obdevia.mobileapp.model.PromotionModel;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.PhotoUtil;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;
import hk.com.obdevia.mobileapp.utils.Setting;
import hk.com.obdevia.mobileapp.views.TabBarButton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the drawer list, for its own menu and brand buttons, for both tab bar
 * adapters and for both Volley callback styles, so most navigation in the screen funnels through
 * the methods below.
 */
public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, MyAccountTabBarAdapter.OnMyAccountTabBarButtonClickListener, OurBrandsTabBarAdapter.OnOurBrandsTabBarButtonClickListener, VolleyModule.VolleyCallback, VolleyModule.VolleyJSONCallback{
    /**
     * Created lazily by getOurBrandDialog and reused, so the drawer listener, the middle tab
     * button and onResume all show or dismiss the same instance.
     */
    private Dialog mOurBrandBottomDialog;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mMenuLayout;
    private ListView mMenuListView;
    private MenuAdapter mMenuAdapter;
    private ImageView mCloseMenuButton, mMenuUserImageView;
    private TextView mMenuJoinNowTextView,mUsernameTextView, mLogoutTextView;
    private LinearLayout mMenuLogoutLayout;
    /**
     * Cached by getDatabaseOperation; read it through that method, since this field stays null
     * until the first call.
     */
    private DatabaseOperation mDatabaseOperation;

    private MyAccountTabBarAdapter mMyAccountTabBarAdapter;
    private OurBrandsTabBarAdapter mOurBrandsTabBarAdapter;

    /**
     * Brand chosen most recently in the brand picker; onOurBrandsTabBarButtonClick copies it into
     * each brand tab's bundle. It stays 0 until a brand button has been clicked.
     */
    private int mCurrentBrandId;
    /**
     * Set when the drawer's brand item is tapped; the drawer-closed callback consumes it and shows
     * the brand dialog only once the drawer has finished closing.
     */
    private boolean mOpenBottomBrandDialog = false;
    private Dialog mReminderDialog;

    /**
     * The detail fragment opened from a push; onBackPressed asks it whether basic info must be
     * refreshed and then clears it.
     */
    private OnBackPressedFromFragmentListener mPushDetailBackListener;

    private Space mBottomSpace;
    /**
     * Selects which bottom tab bar setBottomButtonLayout shows: neither, the account tabs or the
     * brand tabs.
     */
    public enum BottomLayoutType{
        NONE, MY_ACCOUNT, OUR_BRAND
    }

    //--Notification

    private void sendNotification(String message, int msgType, int pushIID){
        // Builds a local notification that reopens the app through SplashActivity with the push
        // type and id as extras. The PendingIntent always uses request code 1 with
        // FLAG_UPDATE_CURRENT, so every such notification shares one PendingIntent and the newest
        // extras replace older ones. The message text is the notification tag with id 0, so a
        // second notification with identical text replaces the first one instead of adding
        // another.
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("ENTER_TYPE", msgType);
        intent.putExtra("PUSH_IID", pushIID);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setColor(getResources().getColor(R.color.colorTextRed))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setLights(getResources().getColor(R.color.colorTextRed), 300, 300)
                .setVibrate(new long[]{100, 250})
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        }else{
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }


        notificationBuilder.setContentIntent(pendingIntent);

        notificationManager.notify(message, 0, notificationBuilder.build());
    }

    /**
     * The order matters: views must be bound before the toolbar, drawer and menu code uses them.
     * The tab bar adapters are created before the first fragment, because setBottomButtonLayout
     * dereferences both adapters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        setToolbarAndDrawerLayout();
        initMenu();
        initTabBar();
        initFragment(getIntent().getIntExtra("ENTER_TYPE", Setting.NORMAL));
        handleIntent(getIntent());
    }

    /**
     * setIntent comes first so that getIntent in initFragment, onResume and onBackPressed reads
     * the new extras rather than the ones the activity was first started with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initFragment(getIntent().getIntExtra("ENTER_TYPE", Setting.NORMAL));
        handleIntent(intent);
    }

    /**
     * Shows the account-deleted notice only when the caller set DELETE_ACCOUNT to true; a missing
     * extra or a null intent does nothing.
     */
    private void handleIntent(Intent intent) {
        if(intent != null) {
            if(intent.getBooleanExtra("DELETE_ACCOUNT", false)) {
                showDeletedAccount();
            }
        }
    }

    /**
     * Every entry type starts from a fresh home fragment. For a promotion or news push the pushed
     * item is then fetched by its PUSH_IID (INVALID_IID if absent), and onVolleySuccess opens its
     * detail. A VIP reminder entry and any unknown type only show home.
     */
    private void initFragment(int enterType) {
        switch (enterType) {
            // opened from a promotion push
            case Setting.PROMOTION:
                fragmentTransaction(new HomeFragment(), null, false);
                VolleyModule.getCDNPushContent(this,this, enterType,getIntent().getIntExtra("PUSH_IID", Setting.INVALID_IID));
                break;
            // opened from a news push
            case Setting.NEWS:
                fragmentTransaction(new HomeFragment(), null, false);
                VolleyModule.getCDNPushContent(this,this, enterType,getIntent().getIntExtra("PUSH_IID", Setting.INVALID_IID));
                break;
            case Setting.VIP_REMINDER:
                fragmentTransaction(new HomeFragment(), null, false);
                break;
            default:
                fragmentTransaction(new HomeFragment(), null, false);
        }
    }

    /**
     * Binds the drawer, the menu header and the bottom spacer, then registers this activity as
     * click listener for the close button, join-now text, logout text, user name and user image,
     * which onClick tells apart by view id.
     */
    private void initView(){
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mMenuLayout = (LinearLayout)findViewById(R.id.menu_layout);
        mMenuListView = (ListView)findViewById(R.id.menu_listview);
        mCloseMenuButton = (ImageView)findViewById(R.id.menu_close_button);

        mMenuJoinNowTextView = (TextView)findViewById(R.id.menu_join_now_textview);

        mMenuLogoutLayout = (LinearLayout)findViewById(R.id.menu_logout_layout);
        mLogoutTextView = (TextView)findViewById(R.id.menu_logout_textview);
        mUsernameTextView = (TextView)findViewById(R.id.menu_username_textview);
        mMenuUserImageView = (ImageView)findViewById(R.id.menu_user_image);

        mBottomSpace = (Space)findViewById(R.id.bottom_space);

        mCloseMenuButton.setOnClickListener(this);
        mMenuJoinNowTextView.setOnClickListener(this);
        mLogoutTextView.setOnClickListener(this);
        mUsernameTextView.setOnClickListener(this);
        mMenuUserImageView.setOnClickListener(this);

    }

    /**
     * The toolbar's navigation icon does one of two things. In menu mode it hides the keyboard and
     * opens the drawer; otherwise it behaves like the back key.
     */
    private void setToolbarAndDrawerLayout(){

        setToolbar((Toolbar) findViewById(R.id.toolbar), ToolBarType.TYPE_NORMAL);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isMenuButton()) {
                    MyUtil.hideKeyboard(HomeActivity.this);
                    mDrawerLayout.openDrawer(mMenuLayout);
                }else
                {
                    onBackPressed();
                }
            }
        });

        DrawerLayout.LayoutParams menuLayoutParams = (DrawerLayout.LayoutParams) mMenuLayout.getLayoutParams();
        // The drawer is two thirds of the screen width, in integer pixels: on a 1080 px wide
        // screen, 1080 * 2 / 3 gives 720.
        menuLayoutParams.width = getResources().getDisplayMetrics().widthPixels*2/3;
        mMenuLayout.setLayoutParams(menuLayoutParams);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

                // The flag is cleared before the dialog is shown, so each tap on the brand menu
                // item opens the brand dialog once, on the next drawer close.
                if(mOpenBottomBrandDialog)
                {
                    mOpenBottomBrandDialog = false;
                    ObdeViaUtils.showBottomBrandDialog(HomeActivity.this, getOurBrandDialog(),HomeActivity.this,false);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Shows a full-width, bottom-anchored notice with a transparent background and zero decor
     * padding, then dismisses it 3000 ms later through a runnable posted on the dialog's root
     * view.
     */
    public void showDeletedAccount() {
        final Dialog dialog = new Dialog(this, R.style.brandDialog);
        dialog.setContentView(R.layout.dialog_account_deleted);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);

        // show dialog
        dialog.show();
        dialog.findViewById(R.id.rootV).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 3000);
    }

    /**
     * The adapter supplies MenuModel items; onItemClick reads the tapped item back through the
     * adapter by its position.
     */
    private void initMenu(){
        mMenuAdapter = new MenuAdapter(this);
        mMenuListView.setAdapter(mMenuAdapter);
        mMenuListView.setOnItemClickListener(this);
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer from being swiped open; onBackPressed undoes this
     * with unlockDrawerLayout when it pops the last back stack entry.
     */
    public void lockDrawerLayout(){
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawerLayout(){
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }


    /**
     * Most items replace the content with a fresh fragment. The brand item only sets
     * mOpenBottomBrandDialog, and the closeDrawer call at the end then triggers the brand dialog
     * through the drawer listener. The cake ordering item opens an external browser view. Every
     * branch ends with the drawer closing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MenuModel menuModel = mMenuAdapter.getItem(position);
        switch (menuModel.getMenuItem()){
            case HOME:
                fragmentTransaction(new HomeFragment(), null, false);
                break;
            case ABOUT_US:
                fragmentTransaction(new AboutUsFragment(), null, false);
                break;
            case NEWS:
                fragmentTransaction(new NewsFragment(), null, false);
                break;
            case SETTING:
                fragmentTransaction(new SettingsFragment(), null, false);
                break;
            case OUR_BRANDS:
                mOpenBottomBrandDialog = true;
                ObdeViaUtils.sendGoogleAnalyticsEvent("Menu","Our Brand",null);
                break;
            case ONLINE_CAKE_ORDERING:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sample-brand.example/cake/tc/")));
                ObdeViaUtils.sendGoogleAnalyticsEvent("Menu","Online Cake Ordering",null);
                break;
            case CONTACT_US:
                fragmentTransaction(new ContactUsFragment(), null, false);
                break;
            // The shop list opens the shops fragment in full-list mode with the all-brands id
            // rather than one brand's id.
            case SHOP_LIST:
                Bundle bundle = new Bundle();
                bundle.putBoolean("BUNDLE_IS_FULL_SHOP", true);
                bundle.putInt("OUR_BRAND_ID", Setting.OUR_BRANDS_ALL_BRANDS);
                fragmentTransaction(new OurBrandShopsFragment(), bundle, false);
                break;
        }

        mDrawerLayout.closeDrawer(mMenuLayout);
    }

    /**
     * Both adapters get this activity as their context and as their click listener, so tab taps
     * arrive in the two TabBarButton callbacks below.
     */
    private void initTabBar(){
        mMyAccountTabBarAdapter = new MyAccountTabBarAdapter(this, this);
        mOurBrandsTabBarAdapter = new OurBrandsTabBarAdapter(this, this);
    }

    /**
     * Only a normal entry refreshes basic info. A push entry skips the refresh until onBackPressed
     * resets ENTER_TYPE to NORMAL after the push detail asks for it. Any pending brand dialog
     * request is dropped and the brand dialog is closed, so it never survives leaving the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getIntExtra("ENTER_TYPE",Setting.NORMAL) == Setting.NORMAL) {
            callUpdateBasicInfo(false);
        }
        mOpenBottomBrandDialog = false;
        getOurBrandDialog().dismiss();
    }

    /**
     * The drawer header is updated for the logged-in user first. With fromLogin false the server
     * call is made only when needCallAPI decides that UPDATE_GAP_TIME_BASIC_INFO has passed since
     * the stored device time. With fromLogin true the time check is skipped. In both cases a
     * missing network shows the no-connection popup instead of calling.
     */
    public void callUpdateBasicInfo(boolean fromLogin) {
        DatabaseOperation databaseOperation = getDatabaseOperation();
        checkMenuUserLayout(databaseOperation);

        if(!fromLogin) {
            String lastUpdateTime = databaseOperation.getBasicInfoUpdateDeviceTime();

            if (ObdeViaUtils.needCallAPI(lastUpdateTime, Setting.UPDATE_GAP_TIME_BASIC_INFO)) {


                if (MyUtil.checkNetwork(this)) {
                    updateBasicInfo(databaseOperation);
                } else {
                    ObdeViaUtils.showNoConnectionPopUp(this);
                }
            }
        }else
        {
            if (MyUtil.checkNetwork(this)) {
                updateBasicInfo(databaseOperation);
            } else {
                ObdeViaUtils.showNoConnectionPopUp(this);
            }
        }

    }

    /**
     * A push detail that reports a required refresh forces callUpdateBasicInfo(true) and marks the
     * intent as a normal entry, so later resumes refresh as usual. The listener is cleared even if
     * the query throws.
     */
    @Override
    public void onBackPressed() {

        try {
            if(mPushDetailBackListener != null && mPushDetailBackListener.isRequireToUpdateBasicInfo()) {
                callUpdateBasicInfo(true);
                getIntent().putExtra("ENTER_TYPE", Setting.NORMAL);
                mPushDetailBackListener = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
            mPushDetailBackListener = null;
        }

        MyUtil.hideKeyboard(this);

        // Back closes an open drawer first. With more than one back stack entry it just pops.
        // Popping the last entry also restores the menu icon and unlocks the drawer. With an empty
        // stack it asks before leaving, and only the confirm button finishes through the
        // superclass.
        if(mDrawerLayout.isDrawerOpen(mMenuLayout)) {
            mDrawerLayout.closeDrawer(mMenuLayout);
        }else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if(fragmentManager.getBackStackEntryCount() > 1){
                super.onBackPressed();
            }else if(fragmentManager.getBackStackEntryCount() == 1){

                super.onBackPressed();
                setNavigationButtonType(NavigationButtonType.TYPE_MENU);
                unlockDrawerLayout();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialog);
                builder.setTitle(R.string.confirm_exit);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HomeActivity.super.onBackPressed();
                    }
                });

                builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


                builder.show();
            }
        }
    }

    /**
     * Only the logged-in case changes anything: join-now is hidden, the logout row shown, the
     * first name set and, if a profile image path exists, the image loaded. For a logged-out user
     * the header is left as it is; logout resets it.
     */
    private void checkMenuUserLayout(DatabaseOperation databaseOperation) {

        if(databaseOperation.isLogin()) {

            UserModel userModel = databaseOperation.getUserModel();
            mMenuJoinNowTextView.setVisibility(View.GONE);
            mMenuLogoutLayout.setVisibility(View.VISIBLE);
            mUsernameTextView.setText(userModel.getFirstName());
            if (!StringUtils.isEmpty(userModel.getUserProfileImage())){
                VolleyModule.getInstance().getImageLoader().get(userModel.getUserProfileImage(), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader can call onResponse immediately with no bitmap
                        // before the real image arrives, so only a non-null bitmap is drawn,
                        // cropped to a circle. Load errors are ignored and the old image stays.
                        if (response.getBitmap() != null) {
                            mMenuUserImageView.setImageBitmap(PhotoUtil.getCircleBitmap(response.getBitmap()));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        }
    }

    /**
     * Opens the loading dialog that onVolleySuccess or onVolleyError later closes. Each content
     * table name is mapped to "*" in a JSON object. The serialized object is sent as the third
     * parameter, after the API version and the last server-side update time, followed by the
     * device kind and the app version name.
     */
    private void updateBasicInfo(DatabaseOperation databaseOperation){
        showLoadingProgressDialog();
        String apiVersion = Setting.API_VERSION, lastUpdateTime = databaseOperation.getBasicInfoUpdateTime();
        JSONObject table = new JSONObject();
        try {
            table.put("it_brand_about_us", "*");
            table.put("it_brand_banner", "*");
            table.put("it_brand_shop", "*");
            table.put("it_brand_food_menu", "*");
            table.put("it_news", "*");
            table.put("it_coupon", "*");
            table.put("it_promotion", "*");
            table.put("it_other_content", "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String[] parameters = {apiVersion, lastUpdateTime, table.toString(), Setting.DEVICE_KIND, MyUtil.getVersionName(this)};
        VolleyModule.postToServer(this, Setting.URL_UpdateBasicInfo, Setting.KEY_UpdateBasicInfo, parameters, this);
    }

    /**
     * Fetches the shared DatabaseOperation once and caches it, so every later call returns the
     * same object.
     */
    public DatabaseOperation getDatabaseOperation(){
        if(mDatabaseOperation == null){
            mDatabaseOperation = DatabaseOperation.getDatabaseOperation();
        }

        return mDatabaseOperation;
    }

    /**
     * Only creates an empty dialog in the brand style; showBottomBrandDialog fills and shows it,
     * and the brand buttons in onClick dismiss it.
     */
    public Dialog getOurBrandDialog(){
        if(mOurBrandBottomDialog == null){

            mOurBrandBottomDialog = new Dialog(this, R.style.brandDialog);

        }
        return mOurBrandBottomDialog;
    }

    /**
     * Reloads only the drawer's profile image from the stored user model, for example after the
     * picture changes. Unlike checkMenuUserLayout, it does not check the login state or touch the
     * name and visibility.
     */
    public void refreshMenuUserImage(){


        UserModel userModel = getDatabaseOperation().getUserModel();

        if (!StringUtils.isEmpty(userModel.getUserProfileImage())){
            VolleyModule.getInstance().getImageLoader().get(userModel.getUserProfileImage(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        mMenuUserImageView.setImageBitmap(PhotoUtil.getCircleBitmap(response.getBitmap()));
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }

    }

    /**
     * One handler for the drawer header views and the brand picker buttons, which are told apart
     * by view id.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()){
            case R.id.menu_close_button:

                mDrawerLayout.closeDrawer(mMenuLayout);
                break;
            case R.id.menu_join_now_textview:

                startActivity(new Intent(this, SelectMemTypeActivity.class));
                ObdeViaUtils.sendGoogleAnalyticsEvent("Menu","Join Now",null);
                break;
            // The logout request runs only with network access; without it the user only sees the
            // popup and stays logged in. The drawer closes and the analytics event is sent either
            // way.
            case R.id.menu_logout_textview:
                if(MyUtil.checkNetwork(this)) {
                    logout();
                }else{
                    ObdeViaUtils.showNoConnectionPopUp(this);
                }
                mDrawerLayout.closeDrawer(mMenuLayout);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Menu","Log Out",null);
                break;
            // Both the image and the name open the account page, but only for a logged-in user;
            // the analytics event is sent even when nothing opens.
            case R.id.menu_user_image:
            case R.id.menu_username_textview:

                if(getDatabaseOperation().isLogin())
                {
                    fragmentTransaction(new MyAccountFragment(), null, false);
                    mDrawerLayout.closeDrawer(mMenuLayout);
                }
                ObdeViaUtils.sendGoogleAnalyticsEvent("Menu","My Profile",null);

                break;
            // Each brand button follows the same steps: remember the brand in mCurrentBrandId for
            // later brand tab taps, close the brand dialog, open that brand's home fragment and
            // log the choice.
            case R.id.italian_tomato_cake_shop:
                bundle = new Bundle();
                mCurrentBrandId = Setting.OUR_BRANDS_ITALIAN_TOMATO;
                bundle.putInt("OUR_BRAND_ID",Setting.OUR_BRANDS_ITALIAN_TOMATO);
                getOurBrandDialog().dismiss();
                fragmentTransaction(new OurBrandHomeFragment(),bundle, false);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Our Brands","Brand Select","Cake Shop");

                break;
            case R.id.italian_tomato_cafe_shop:
                bundle = new Bundle();
                mCurrentBrandId = Setting.OUR_BRANDS_ITALIAN_TOMATO_CAFE;
                bundle.putInt("OUR_BRAND_ID",Setting.OUR_BRANDS_ITALIAN_TOMATO_CAFE);
                getOurBrandDialog().dismiss();
                fragmentTransaction(new OurBrandHomeFragment(),bundle, false);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Our Brands","Brand Select","IT Cafe");
                break;
            case R.id.tea_shop:
                bundle = new Bundle();
                mCurrentBrandId = Setting.OUR_BRANDS_YUMENIYA;
                bundle.putInt("OUR_BRAND_ID",Setting.OUR_BRANDS_YUMENIYA);
                getOurBrandDialog().dismiss();
                fragmentTransaction(new OurBrandHomeFragment(),bundle, false);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Our Brands","Brand Select","Yumemiya");
                break;
            case R.id.italian_tomato_pizzeria_shop:
                bundle = new Bundle();
                mCurrentBrandId = Setting.OUR_BRANDS_ITALIAN_TOMATO_PIZZERIA;
                bundle.putInt("OUR_BRAND_ID",Setting.OUR_BRANDS_ITALIAN_TOMATO_PIZZERIA);
                getOurBrandDialog().dismiss();
                fragmentTransaction(new OurBrandHomeFragment(),bundle, false);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Our Brands","Brand Select","Pizzeria");
                break;
            case R.id.fari_beurre_shop:
                bundle = new Bundle();
                mCurrentBrandId = Setting.OUR_BRANDS_FARI_BEURRE;
                bundle.putInt("OUR_BRAND_ID",Setting.OUR_BRANDS_FARI_BEURRE);
                getOurBrandDialog().dismiss();
                fragmentTransaction(new OurBrandHomeFragment(),bundle, false);
                ObdeViaUtils.sendGoogleAnalyticsEvent("Our Brands","Brand Select","Fari beurre");
                break;
        }
    }

    /**
     * The device's push token is re-registered under NON_MEMBER_ID, but only when a token is
     * stored. The signature is the MD5 of the current time and the CC_RegToken constant. The local
     * user, coupon and history tables are then cleared and the drawer header reset, without
     * waiting for the server reply. The screen returns to home.
     */
    public void logout(){


        /*-----API_Remove_Device_Token-----*/

        String firebaseToken = PreferenceUtil.getFirebaseToken(this);

        if (StringUtils.isNotEmpty(firebaseToken)) {

            String currentTime = MyUtil.getCurrentTime();
            String[] parameter = {
                    Setting.API_VERSION,
                    Setting.NON_MEMBER_ID,
                    firebaseToken,
                    Setting.DEVICE_KIND,
                    MyUtil.getAndroidID(this),
                    currentTime,
                    MyUtil.generateMD5(currentTime, Setting.CC_RegToken),
                    ObdeViaUtils.getLanguageID(this)
            };
            VolleyModule.postToServer(this, Setting.URL_RegToken, Setting.KEY_RegToken, parameter, this);
        }
        /*-----API_Remove_Device_Token-----*/
        getDatabaseOperation().deleteTableData("it_user", "it_user_coupon", "it_user_history");

        mMenuJoinNowTextView.setVisibility(View.VISIBLE);
        mMenuLogoutLayout.setVisibility(View.GONE);
        mMenuUserImageView.setImageBitmap(null);
        fragmentTransaction(new HomeFragment(), null, false);

    }

    @Override
    public void onMyAccountTabBarButtonClick(TabBarButton tabBarButton) {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack is asynchronous, so the entry count stays the same during the loop and one
        // pop is queued per entry. This empties the stack before the tab's root fragment is shown.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }

        switch (tabBarButton.getId()){
            case R.id.tab_bar_button_e_coupon:

                fragmentTransaction(new ECouponFragment(), null, false);
                break;
            case R.id.tab_bar_button_promotions:

                fragmentTransaction(new PromotionsFragment(), null, false);
                break;
            case R.id.tab_bar_button_my_account:
                fragmentTransaction(new MyAccountFragment(), null, false);
                break;
            case R.id.tab_bar_button_history:
                fragmentTransaction(new HistoryFragment(), null, false);
                break;
        }
    }

    /**
     * Like the account tabs, this first clears the back stack. Each brand tab fragment gets the
     * brand from mCurrentBrandId, so tabs used before any brand button was clicked receive 0.
     */
    @Override
    public void onOurBrandsTabBarButtonClick(TabBarButton tabBarButton) {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("OUR_BRAND_ID", mCurrentBrandId);

        switch (tabBarButton.getId()){
            case R.id.tab_bar_button_home:

                fragmentTransaction(new OurBrandHomeFragment(), bundle, false);
                break;
            case R.id.tab_bar_button_menu:

                fragmentTransaction(new OurBrandMenuFragment(), bundle, false);
                break;
            case R.id.tab_bar_button_news:

                fragmentTransaction(new OurBrandNewsFragment(), bundle, false);
                break;
            case R.id.tab_bar_button_shops:

                fragmentTransaction(new OurBrandShopsFragment(), bundle, false);
                break;
        }
    }

    /**
     * The middle brand tab reopens the shared brand picker directly, without going through the
     * drawer-close path.
     */
    @Override
    public void onOurBrandsMiddleButtonClick() {
        ObdeViaUtils.showBottomBrandDialog(this, getOurBrandDialog(),this,false);
        ObdeViaUtils.sendGoogleAnalyticsEvent("Our Brands","Show Brand Menu",null);
    }

    /**
     * At most one tab bar is visible at a time. The bottom spacer is shown exactly when one of
     * them is, and is gone for NONE.
     */
    public void setBottomButtonLayout(BottomLayoutType type, boolean withAnimation){
        switch (type){
            case NONE:
                mOurBrandsTabBarAdapter.setTabBarHidden(true, withAnimation);
                mMyAccountTabBarAdapter.setTabBarHidden(true, withAnimation);
                mBottomSpace.setVisibility(View.GONE);
                break;
            case MY_ACCOUNT:
                mOurBrandsTabBarAdapter.setTabBarHidden(true, withAnimation);
                mMyAccountTabBarAdapter.setTabBarHidden(false, withAnimation);
                mBottomSpace.setVisibility(View.VISIBLE);
                break;
            case OUR_BRAND:
                mOurBrandsTabBarAdapter.setTabBarHidden(false, withAnimation);
                mMyAccountTabBarAdapter.setTabBarHidden(true, withAnimation);
                mBottomSpace.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Selects the e-coupon tab in the account tab bar.
     */
    public void checkECoupon(){
        mMyAccountTabBarAdapter.checkTabBarItem(MyAccountTabBarAdapter.E_COUPON);
    }

    /**
     * Handles the two steps that follow updateBasicInfo. After basic info, a stored version check
     * result of OK can lead to an update prompt. A logged-in user is then sent on to the profile
     * update, while a logged-out user's loading dialog is closed here. After the profile update
     * the loading dialog closes, and a pending reminder message is shown.
     */
    @Override
    public void onVolleySuccess(int requestType, int resultCode) {
        if(requestType == Setting.TAG_UpdateBasicInfo){

            if(PreferenceUtil.getInt(HomeActivity.this, "CHECK_VERSION_RESULT", Setting.VERSION_RESULT_NO_RESULT) == Setting.VERSION_RESULT_OK){

                // The stored VERSION defaults to the running version name, so no stored value
                // means needUpdateApp compares the version with itself.
                if(ObdeViaUtils.needUpdateApp(MyUtil.getVersionName(this),PreferenceUtil.getString(this, "VERSION", MyUtil.getVersionName(this) ))) {

                    // A minor update is offered with confirm and cancel unless the stored VERSION
                    // was already ignored through updateCancelClick. A major update offers only
                    // confirm on a non-cancelable dialog, so the user cannot close it another way.
                    if (PreferenceUtil.getString(HomeActivity.this, "UPDATE_TYPE", Setting.UPDATE_TYPE_MINOR).equals(Setting.UPDATE_TYPE_MINOR)) {
                        if (!PreferenceUtil.getString(HomeActivity.this, "IGNORE_VERSION", "").equals(PreferenceUtil.getString(HomeActivity.this, "VERSION", MyUtil.getVersionName(HomeActivity.this)))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialog);
                            builder.setTitle(R.string.update_title);
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.confirm_button, updateConfirmClick);
                            builder.setNegativeButton(R.string.cancel_button, updateCancelClick);

                            builder.show();
                        }
                    }else if(PreferenceUtil.getString(HomeActivity.this, "UPDATE_TYPE", Setting.UPDATE_TYPE_MINOR).equals(Setting.UPDATE_TYPE_MAJOR)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialog);
                        builder.setTitle(R.string.update_title);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.confirm_button, updateConfirmClick);
                        builder.show();
                    }
                }
            }


            if(getDatabaseOperation().isLogin()){
                UserModel userModel = getDatabaseOperation().getUserModel();
                String currentTime = MyUtil.getCurrentTime();

                try {


                    // The user id and verify code are sent encrypted, and the signature is the MD5
                    // of user id, verify code, current time and the CC_UpdateMyProfile constant
                    // joined in that order. If building these parameters throws, the exception is
                    // only logged.
                    String[] parameters = {
                            Setting.API_VERSION,
                            AESHelper.encrypt(String.valueOf(userModel.getUserId())),
                            AESHelper.encrypt(userModel.getVerifyCode()),
                            currentTime,
                            MyUtil.getAndroidID(HomeActivity.this),
                            MyUtil.generateMD5(userModel.getUserId() + userModel.getVerifyCode() + currentTime + Setting.CC_UpdateMyProfile),
                            Setting.DEVICE_KIND,
                            ObdeViaUtils.getLanguageID(HomeActivity.this)
                    };

                    VolleyModule.postToServer(HomeActivity.this, Setting.URL_UpdateMyProfile, Setting.KEY_UpdateMyProfile, parameters, this);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else {
                dismissLoadingProgressDialog();
            }


        }else if(requestType == Setting.TAG_UpdateMyProfile){
            dismissLoadingProgressDialog();

            UserModel userModel = getDatabaseOperation().getUserModel();
            // Any message kind other than REMINDER_MESSAGE_KIND_NO_MSG shows the reminder dialog;
            // showReminderDialog picks the title and icon from the kind.
            if(userModel != null && userModel.getMessageKind() != Setting.REMINDER_MESSAGE_KIND_NO_MSG) {

                showReminderDialog(userModel.getMessage(), getReminderDialog(), userModel.getMessageKind());
            }
        }

    }

    /**
     * Opens the stored DOWNLOAD_LINK in a viewer activity and closes the prompt.
     */
    private DialogInterface.OnClickListener updateConfirmClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PreferenceUtil.getString(HomeActivity.this, "DOWNLOAD_LINK", ""))));
            dialog.dismiss();
        }
    };

    /**
     * Stores the offered VERSION as IGNORE_VERSION, which keeps the minor-update prompt from
     * appearing again for that same version.
     */
    private DialogInterface.OnClickListener updateCancelClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            PreferenceUtil.setPref(HomeActivity.this, "IGNORE_VERSION", PreferenceUtil.getString(HomeActivity.this, "VERSION", MyUtil.getVersionName(HomeActivity.this)));
        }
    };

    /**
     * Handles the pushed item fetched by initFragment. The "pt" field picks the content type,
     * defaulting to 0 when absent, and image paths are the stored "S3P" prefix followed by the
     * item's relative path. For news and promotions the back stack is cleared and home shown
     * first, so the detail opens on top of home.
     */
    @Override
    public void onVolleySuccess(int requestType, JSONObject response) {
        if(requestType == Setting.TAG_GetCDNPushContent){

            if(response != null) {

                int contentType = response.optInt("pt");
                String baseURL = PreferenceUtil.getString(ObdeViaApplication.getAppContext(), "S3P", "");

                switch (contentType) {
                    // news push content
                    case Setting.NEWS:

                        final FragmentManager fragmentManager = getSupportFragmentManager();
                        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                            fragmentManager.popBackStack();
                        }
                        fragmentTransaction(new HomeFragment(), null, false);

                        NewsModel newsModel;

                        try {
                            JSONObject data = response.getJSONObject("Item");
                            newsModel = new NewsModel();
                            // optString returns "" for a missing id, and parseInt then throws.
                            // Like a missing required field, this drops into the catch, leaves the
                            // model null and shows no detail.
                            newsModel.setId(Integer.parseInt(data.optString("id")));
                            newsModel.setTitleEN(data.getString("title_en"));
                            newsModel.setTitleCN(data.getString("title_tc"));
                            newsModel.setDescriptionShortEN(data.getString("desc_s_en"));
                            newsModel.setDescriptionShortCN(data.getString("desc_s_tc"));
                            newsModel.setDescriptionLongEN(data.getString("desc_l_en"));
                            newsModel.setDescriptionLongCN(data.getString("desc_l_tc"));
                            newsModel.setPostTime(data.getString("create_date"));
                            // The thumbnail path uses optString, so a missing "th_fpath" leaves
                            // the path equal to the bare prefix instead of failing the whole item.
                            newsModel.setThumbnailImagePath(baseURL + data.optString("th_fpath"));
                            newsModel.setImagePath(baseURL + data.getString("image_fpath"));

                        }catch (Exception e) {
                            newsModel = null;
                            e.printStackTrace();
                        }

                        if(newsModel != null) {
                            Bundle newsBundle = new Bundle();
                            newsBundle.putParcelable("KEY_NEWS_MODEL", newsModel);
                            newsBundle.putBoolean("KEY_IS_FROM_PUSH", true);
                            NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
                            // The detail fragment becomes the back listener, which lets
                            // onBackPressed ask it whether a basic info refresh is required. Both
                            // push details are the only fragments in this class opened with true
                            // as the last argument.
                            mPushDetailBackListener = newsDetailFragment;
                            fragmentTransaction(newsDetailFragment, newsBundle, true);
                        }
                        break;
                    // A VIP reminder push needs no detail screen here; the reminder arrives
                    // through the profile update path instead.
                    case Setting.VIP_REMINDER:

                        break;
                    // promotion push content
                    case Setting.PROMOTION:
                        final FragmentManager fragmentManager2 = getSupportFragmentManager();
                        for (int i = 0; i < fragmentManager2.getBackStackEntryCount(); i++) {
                            fragmentManager2.popBackStack();
                        }
                        fragmentTransaction(new HomeFragment(), null, false);


                        PromotionModel promotionModel;

                        try {
                            JSONObject data = response.getJSONObject("Item");
                            promotionModel = new PromotionModel();
                            promotionModel.setId(Integer.parseInt(data.optString("id")));
                            promotionModel.setTitleEN(data.getString("title_en"));
                            promotionModel.setTitleCN(data.getString("title_tc"));
                            promotionModel.setDescriptionShortEN(data.getString("desc_s_en"));
                            promotionModel.setDescriptionShortCN(data.getString("desc_s_tc"));
                            promotionModel.setDescriptionLongEN(data.getString("desc_l_en"));
                            promotionModel.setDescriptionLongCN(data.getString("desc_l_tc"));
                            promotionModel.setPostTime(data.getString("create_date"));
                            promotionModel.setThumbnailImagePath(baseURL + data.optString("th_fpath"));
                            promotionModel.setImagePath(baseURL + data.getString("image_fpath"));
                        }catch (Exception e) {
                            promotionModel = null;
                            e.printStackTrace();
                        }

                        if(promotionModel != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("ENTER_TYPE", Setting.PROMOTION);
                            bundle.putBoolean("KEY_IS_FROM_PUSH", true);
                            PromotionsDetailFragment promotionsDetailFragment = new PromotionsDetailFragment();
                            mPushDetailBackListener = promotionsDetailFragment;
                            bundle.putParcelable("KEY_PROMOTION_MODEL", promotionModel);
                            fragmentTransaction(promotionsDetailFragment, bundle, true);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Used for every request type: it always closes the loading dialog and shows the server's
     * message as a toast only when it is non-empty.
     */
    @Override
    public void onVolleyError(int requestType, int errorType, String errorMessage) {

        dismissLoadingProgressDialog();
        if(!StringUtils.isEmpty(errorMessage)) {
            MyUtil.showToast(errorMessage, HomeActivity.this);
        }
    }

    /**
     * Only the shops fragment's location request code is handled, and only when that fragment
     * currently fills the content area. Approval continues with the current location, while
     * cancellation places the shop markers without one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OurBrandShopsFragment.LOCATION_REQUEST_CODE) {
            Fragment fragment = getSupportFragmentManager().findFragmentById( R.id.content_layout );
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (fragment instanceof OurBrandShopsFragment) {
                        ((OurBrandShopsFragment) fragment).getCurrentLocation();
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    if (fragment instanceof OurBrandShopsFragment) {
                        ((OurBrandShopsFragment) fragment).initShopMarker();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created once and reused, so showReminderDialog refills the same dialog each time it is
     * shown.
     */
    public Dialog getReminderDialog(){

        if(mReminderDialog == null){
            mReminderDialog = new Dialog(this, R.style.generalDialog);
        }

        return mReminderDialog;
    }

    /**
     * The layout is set again on every call, so the views and listeners looked up below always
     * belong to the current content. An expiry kind gets the reminder icon and title, and any
     * other kind the congratulations ones. The dialog is not cancelable, so OK, which marks the
     * reminder read in the database before dismissing, is the only way to close it.
     */
    public void showReminderDialog(String reminderMessage, final Dialog reminderDialog, int messageKind) {
        reminderDialog.setContentView(R.layout.dialog_vip_reminder);

        TextView message = (TextView)reminderDialog.findViewById(R.id.reminder_message_textview);

        ImageView dialogTitleIcon = (ImageView)reminderDialog.findViewById(R.id.dialog_title_icon);
        TextView dialogTitle = (TextView)reminderDialog.findViewById(R.id.dialog_title);

        message.setText(reminderMessage);

        switch (messageKind) {
            case Setting.REMINDER_MESSAGE_KIND_EXPIRE:
                dialogTitleIcon.setImageResource(R.drawable.reminder_icon);
                dialogTitle.setText(R.string.reminder);
                break;
            default:
                dialogTitleIcon.setImageResource(R.drawable.congratulation_icon);
                dialogTitle.setText(R.string.congratulations);
                break;
        }

        reminderDialog.findViewById(R.id.okay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDatabaseOperation().setVIPReminderRead();
                reminderDialog.dismiss();
            }
        });

        reminderDialog.setCancelable(false);

        Window window = reminderDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        reminderDialog.show();
    }
}
