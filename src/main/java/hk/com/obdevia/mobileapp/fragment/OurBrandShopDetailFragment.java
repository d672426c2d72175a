/*
 * Shows one shop's details and its location on an embedded map. The shop arrives as a parcelable
 * in the arguments. onViewCreated binds the views and click handlers, and onActivityCreated fills
 * the text from the English or TC fields and then requests the map. Once the map is ready, a
 * marker and a camera move are added. Clicks on the map icon, share button and phone number open
 * directions, a share sheet or a call, and the full-shop flag decides whether the bottom layout is
 * hidden and whether the toolbar title is set here.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.model.ShopModel;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;

public class OurBrandShopDetailFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationButtonClickListener, View.OnClickListener {
    private TextView mTitle;
    private TextView mAddress;
    private TextView mHour;
    private TextView mPhone;
    private TextView mDistance;
    private ObdeViaButton mShareLocationButton;
    private ImageView mGoogleMapImageView;

    private GoogleMap mGoogleMap;
    /**
     * Zoom level applied once, when the camera animates to the shop marker in initShopMarker.
     */
    private float CAMERA_ZOOM_LEVEL = 15;
    private ShopModel mShopModel;
    private boolean isFromFullShop;
    /**
     * Only used as the label of the share analytics event.
     */
    private String mShopCode;
    private String mShopName;
    private String mCategoryName;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_our_brand_shop_detail, container, false);
        return view;
    }

    @Override
    public void setToolBar() {

    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        // A true BUNDLE_IS_FULL_SHOP argument hides the bottom layout; otherwise the brand layout
        // is shown.
        if(isFromFullShop){
            return HomeActivity.BottomLayoutType.NONE;
        }
        return HomeActivity.BottomLayoutType.OUR_BRAND;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super.onViewCreated so the flag already holds its argument value while the
        // base method runs; it defaults to false when the key is absent.
        isFromFullShop = getArguments().getBoolean("BUNDLE_IS_FULL_SHOP",false);
        super.onViewCreated(view, savedInstanceState);
        mActivity.setNavigationButtonType(BaseActivity.NavigationButtonType.TYPE_BACK);
        if(mActivity instanceof HomeActivity) {
            ((HomeActivity) mActivity).lockDrawerLayout();
        }
        mTitle = (TextView)view.findViewById(R.id.shop_detail_title);
        mAddress = (TextView)view.findViewById(R.id.shop_detail_address);
        mHour = (TextView)view.findViewById(R.id.shop_detail_hour);
        mPhone = (TextView)view.findViewById(R.id.shop_detail_phone);
        mDistance = (TextView)view.findViewById(R.id.shop_detail_distance);
        mShareLocationButton = (ObdeViaButton) view.findViewById(R.id.share_location_button);
        mGoogleMapImageView = (ImageView)view.findViewById(R.id.google_map_icon);

        mPhone.setOnClickListener(this);
        mShareLocationButton.setOnClickListener(this);
        mGoogleMapImageView.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ObdeViaUtils.sendGoogleAnalyticsScreen("Our Brands-Shops Detail");
        Bundle bundle = getArguments();
        // With no arguments the text views stay empty and mShopModel stays null, but initMap still
        // runs and initShopMarker then skips the marker.
        if(bundle != null){
            mShopModel = bundle.getParcelable("KEY_SHOP_MODEL");

            if(ObdeViaUtils.isEnglish(mContext)){
                mShopName = mShopModel.getShopNameEN();
                mAddress.setText(mShopModel.getShopAddressEN());
            }else{
                mShopName = mShopModel.getShopNameTC();
                mAddress.setText(mShopModel.getShopAddressTC());
            }

            // The category label is looked up from the shop's ID and is reused both in the title
            // and in the share text.
            mCategoryName = ObdeViaUtils.getShareBrandNameByBrandId(mActivity, mShopModel.getShopID());
            if(isFromFullShop){
                mActivity.setToolBarTitleTextByBrandId(mShopModel.getShopID());
            }

            mTitle.setText(mShopName +" - "+mCategoryName);
            mHour.setText(mShopModel.getShopOpeningHours());
            SpannableString content = new SpannableString(mShopModel.getPhone());
            // The underline spans the whole phone string, from 0 to its length, marking the number
            // as tappable.
            content.setSpan(new UnderlineSpan(), 0, mShopModel.getPhone().length(), 0);
            mPhone.setText(content);
            if(mShopModel.getShopDistance() !=null){
                // Distance is shown to two decimals, e.g. 1.234 becomes "1.23 KM"; a null distance
                // shows "- KM" instead.
                mDistance.setText(String.format("%1$.2f KM", mShopModel.getShopDistance()));
            }else{
                mDistance.setText("- KM");
            }
            mShopCode = mShopModel.getShopCode();
        }
        initMap();
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.google_map);
        // The map loads asynchronously; mGoogleMap is only set when onMapReady is called back, so
        // nothing may use it before then.
        mapFragment.getMapAsync(this);
    }

    private void initShopMarker() {
        Log.v("trace", "Google Map initShopMarker()");
        if(mShopModel != null) {
            Marker shopMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(mShopModel.getLatitude(), mShopModel.getLongitude())));
            Point size = MyUtil.getScreenSize(mActivity);
            // Bottom padding of half the screen height moves the map's visible center up, so the
            // marker sits in the upper half; on a 1920-pixel-tall screen the padding is 960.
            mGoogleMap.setPadding(0, 0, 0, size.y/2);
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(shopMarker.getPosition(), CAMERA_ZOOM_LEVEL));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        initShopMarker();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {


        // Returning false keeps the map's default marker tap behaviour.
        return false;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    @Override
    public boolean resetBottomLayout() {
        return false;
    }

    @Override
    public void onClick(View v) {
        String phone;
        switch (v.getId()){
            case R.id.google_map_icon:
                // Builds a directions URL with the shop's latitude and longitude as destination,
                // first aimed at the Maps app by its package name.
                Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination="+mShopModel.getLatitude()+","+mShopModel.getLongitude());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                try {
                    mActivity.startActivity(mapIntent);
                } catch (Exception e) {
                    // Google Map can't be opened, then re-open with browser.
                    mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // The rebuilt intent has no package, so any app that handles the URL can open
                    // it.
                    mActivity.startActivity(mapIntent);
                }
                break;

            case R.id.share_location_button:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Shares plain text as category, name, then address, with the address read back
                // from its text view.
                shareIntent.putExtra(Intent.EXTRA_TEXT,   mCategoryName + " "+ mShopName +" - "+ mAddress.getText().toString());
                shareIntent.setType("text/plain");
                startActivity(shareIntent);

                ObdeViaUtils.sendGoogleAnalyticsEvent("Our Brands",
                        "Shop Share",
                        mShopCode);
                break;

            case R.id.shop_detail_phone:
                phone = mPhone.getText().toString();
                // The number is taken from the text shown rather than from mShopModel and passed
                // through the helper before the call attempt.
                phone = MyUtil.removeAllSpaceHyphenFromString(phone);
                MyUtil.attemptToCall(mContext, phone);
                break;
        }
    }
}
