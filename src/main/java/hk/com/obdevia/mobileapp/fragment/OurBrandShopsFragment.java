/*
 * Shows the shops of one brand, or of any brand picked from a bottom dialog in full-shop mode, for
 * one region as both a list and Google Map markers. onCreate reads the full-shop flag and
 * onViewCreated binds views, picks the brand's default region and starts the location permission
 * check. onActivityCreated loads the shops from the database and requests the map asynchronously,
 * and onMapReady then draws the markers. If permission and device settings allow, a single
 * location fix fills in shop distances, re-sorts the list and widens the camera to include the
 * user. Region and brand changes reload mShopModelList, which the adapter, the markers and item
 * clicks all share.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnTokenCanceledListener;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.adapter.ShopAdapter;
import hk.com.obdevia.mobileapp.model.ShopModel;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.PermissionUtils;
import hk.com.obdevia.mobileapp.utils.Setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own listener for list rows, map readiness, markers, the region radio group and plain
 * clicks, including the brand dialog buttons, because it passes itself to showBottomBrandDialog.
 */
public class OurBrandShopsFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Zoom used both for the start position and when only one shop marker is shown with no known
     * location.
     */
    private final float CAMERA_ZOOM_LEVEL = 15.0f;
    /**
     * Padding in pixels around the bounds when the camera is fitted to several points.
     */
    private final int CAMERA_PADDING = 70;
    /**
     * Fixed camera target applied in onMapReady before any marker exists.
     */
    private final LatLng mMapStartPosition = new LatLng(22.324671, 114.176788);

    private View mView;
    private LatLng mCurrentLocation;
    private ShopAdapter mShopAdapter;
    /**
     * Markers currently on the map; kept so that initShopMarker can remove them before drawing a
     * new set.
     */
    private List<Marker> mMarkerList;
    /**
     * Shared by the adapter, the markers and onItemClick; sorted in place by updateShopsDistance
     * once a location is known, so adapter positions stay valid indexes into it.
     */
    private List<ShopModel> mShopModelList;
    /**
     * Replaced by the "OUR_BRAND_ID" argument in setToolBar unless in full-shop mode, and by the
     * dialog choice in handleShopListBrandMenuClick.
     */
    private int mCurrentBrandId = Setting.OUR_BRANDS_ALL_BRANDS;          // All brand.
    private int mCurrentAreaId = Setting.SHOPS_AREA_HONG_KONG;
    private GoogleMap mGoogleMap;

    private TextView tvOurBrandsTitle;
    private LinearLayout mOurBrandButton;

    public static final String KEY_SHOP_MODEL = "KEY_SHOP_MODEL";

    // UI Components.
    private ListView mShopsListView;
    private RadioGroup shopButtonRadioGroup;


    public static final int LOCATION_REQUEST_CODE = 1000;
    /**
     * Read once in onCreate; it selects the toolbar and bottom layout, the analytics screen name,
     * and it is passed on to the detail fragment.
     */
    private boolean isFullShop;

    // Location dependencies
    private FusedLocationProviderClient fusedLocationClient;


    /**
     * Registered as a field initializer because an activity result launcher must be registered
     * before the fragment is created; the callback either enables location or falls back to
     * markers without distances.
     */
    private final ActivityResultLauncher<String[]> requestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                if (PermissionUtils.isPermissionGranted(
                        permissions,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        })
                ) {
                    // Location permission granted, initialize map.
                    onLocationPermissionGranted();
                } else {
                    // The denied path still draws the markers, so the map shows shops even without
                    // location.
                    onPermissionDenied();
                }
            });


    public OurBrandShopsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created with an arguments bundle; getArguments() is
        // dereferenced directly.
        isFullShop = getArguments().getBoolean("BUNDLE_IS_FULL_SHOP", false);

        if (isFullShop) {
            // In full-shop mode the brand picker opens at once, and its buttons report back
            // through onClick.
            ObdeViaUtils.showBottomBrandDialog(mActivity, ((HomeActivity)mActivity).getOurBrandDialog(), this, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /*
         * The view is kept across back stack transitions; detach it from its
         * old parent before returning it again.
         */
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        }

        try {
            mView = inflater.inflate(R.layout.fragment_our_brand_shops,
                    container, false);

        } catch (InflateException e) {

        }

        return mView;
    }

    @Override
    public void setToolBar() {

        Bundle argument = getArguments();

        // Bundle.getInt returns 0 when the key is absent; this value must be set before
        // setInitialRegIndex runs in onViewCreated so the default region matches the brand.
        if (!isFullShop) mCurrentBrandId = argument.getInt("OUR_BRAND_ID");

        mActivity.setToolBarTitleTextByBrandId(mCurrentBrandId);
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {

        // Full-shop mode shows the brand-picker button and uses no bottom layout; single-brand
        // mode hides the button and asks for the brand bottom layout.
        if (isFullShop) {
            mOurBrandButton.setVisibility(View.VISIBLE);
            tvOurBrandsTitle.setText(getString(R.string.our_brands));
            return HomeActivity.BottomLayoutType.NONE;
        } else {
            mOurBrandButton.setVisibility(View.GONE);
            return HomeActivity.BottomLayoutType.OUR_BRAND;
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        tvOurBrandsTitle = view.findViewById(R.id.our_brands_title);
        // The two views that setBottomLayout uses are bound before super.onViewCreated runs.
        mOurBrandButton = view.findViewById(R.id.our_brands_button);
        mOurBrandButton.setOnClickListener(this);

        super.onViewCreated(view, savedInstanceState);

        mShopsListView = view.findViewById(R.id.shops_listview);
        shopButtonRadioGroup = view.findViewById(R.id.shop_button_radiogroup);

        // Runs before the listener is attached, so this programmatic check does not reach
        // onCheckedChanged, which would call reloadShopList on an adapter that onActivityCreated
        // has not yet created.
        setInitialRegIndex();

        shopButtonRadioGroup.setOnCheckedChangeListener(this);
        checkLocationPermission();

    }

    /**
     * Maps the current brand to a default region and checks its radio button: two brands start on
     * other regions, and every other id, including all brands, starts on Hong Kong Island.
     * RadioGroup.check fires the listener only when the checked id changes, so when
     * handleShopListBrandMenuClick calls this and the region does change, onCheckedChanged reloads
     * the list before the caller reloads it again.
     */
    private void setInitialRegIndex() {
        switch (mCurrentBrandId) {

            case Setting.OUR_BRANDS_ITALIAN_TOMATO_CAFE:
                mCurrentAreaId = Setting.SHOPS_AREA_NEW_TERRITORIES;
                shopButtonRadioGroup.check(R.id.shop_new_territories_button);
                break;

            case Setting.OUR_BRANDS_ITALIAN_TOMATO_PIZZERIA:
                mCurrentAreaId = Setting.SHOPS_AREA_KOWLOON;
                shopButtonRadioGroup.check(R.id.shop_kowloon_button);
                break;

            default:
                mCurrentAreaId = Setting.SHOPS_AREA_HONG_KONG;
                shopButtonRadioGroup.check(R.id.shop_hongkong_island_button);
                break;

        }
    }

    @SuppressLint("MissingPermission")
    private void onLocationPermissionGranted() {
        // The map may not be ready yet; in that case onMapReady turns on the my-location layer
        // itself if fine permission is held.
        if (mGoogleMap != null) mGoogleMap.setMyLocationEnabled(true);

        verifyLocationSettings();

    }

    private void onPermissionDenied() {
        initShopMarker();
        // Only the positive button has an action, which opens this app's system settings page so
        // the permission can be granted there.
        PermissionUtils.showPermissionDeniedDialog(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                (dialog, which) -> {
                    // Open the app's settings page so the user can grant the permission.
                    Uri uri = Uri.parse("package:" + mActivity.getPackageName());
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
                }, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isFullShop)
            ObdeViaUtils.sendGoogleAnalyticsScreen("Full Shop List");
        else
            ObdeViaUtils.sendGoogleAnalyticsScreen("Our Brands-Shops");

        // Uses the brand set in setToolBar and the area chosen in setInitialRegIndex; the adapter
        // is created here, so later reloads depend on this having run.
        mShopModelList = getDatabaseOperation().getShopModelList(mCurrentBrandId, mCurrentAreaId);

        mShopAdapter = new ShopAdapter(mActivity, mShopModelList);
        mShopsListView.setAdapter(mShopAdapter);
        mShopsListView.setOnItemClickListener(this);
        initMap();
    }

    private void initMap() {
        // Get a handle to the fragment and register the callback.
        SupportMapFragment supportMapFragment =
                (SupportMapFragment) getChildFragmentManager().
                        findFragmentById(R.id.google_map);
        // onMapReady is called later, so the markers are drawn only after both the list and the
        // map exist.
        supportMapFragment.getMapAsync(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // An unmatched id leaves the area unchanged but the list is still reloaded below.
        switch (checkedId) {

            case R.id.shop_hongkong_island_button:
                mCurrentAreaId = Setting.SHOPS_AREA_HONG_KONG;
                break;

            case R.id.shop_kowloon_button:
                mCurrentAreaId = Setting.SHOPS_AREA_KOWLOON;
                break;

            case R.id.shop_new_territories_button:
                mCurrentAreaId = Setting.SHOPS_AREA_NEW_TERRITORIES;
                break;

        }

        // The new list comes without distances; initShopMarker recomputes them if a location is
        // already known, and the list scrolls back to the top.
        mShopModelList = getDatabaseOperation().getShopModelList(mCurrentBrandId, mCurrentAreaId);
        mShopAdapter.reloadShopList(mShopModelList);
        initShopMarker();
        mShopsListView.smoothScrollToPosition(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Bundle bundle = new Bundle();
        // The position indexes mShopModelList directly; this holds after sorting because the sort
        // is in place and the adapter was reloaded with the same list.
        bundle.putParcelable(KEY_SHOP_MODEL, mShopModelList.get(position));
        bundle.putBoolean("BUNDLE_IS_FULL_SHOP", isFullShop);

        mActivity.fragmentTransaction(new OurBrandShopDetailFragment(), bundle, true);

        ObdeViaUtils.sendGoogleAnalyticsEvent("Our Brands",
                "Shop Item Click",
                mShopModelList.get(position).getShopCode());
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.v("robin", "Google Map onMapReady()");
        mGoogleMap = googleMap;

        // Move the camera to the start position.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMapStartPosition, CAMERA_ZOOM_LEVEL));

        // The my-location layer needs fine permission; coarse permission alone leaves it off.
        if (PermissionUtils.checkPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            mGoogleMap.setMyLocationEnabled(true);
        }

        mGoogleMap.setOnMarkerClickListener(this);

        initShopMarker();

    }

    /**
     * Removes the old markers before the null checks, so a missing map or list never leaves stale
     * markers behind. It then adds one marker per shop with the title and snippet in English or
     * Traditional Chinese, fits the camera and reapplies distances. It is called from onMapReady,
     * region and brand changes, and the permission-denied paths.
     */
    public void initShopMarker() {
        Log.v("robin", "Google Map initShopMarker()");

        if (mMarkerList == null) mMarkerList = new ArrayList<>();

        for (Marker marker : mMarkerList) {
            marker.remove();
        }
        mMarkerList.clear();

        if (mShopModelList == null) return;
        if (mGoogleMap == null) return;

        Marker tempMarker;
        if (ObdeViaUtils.isEnglish(mContext)) {
            // Marker order follows the list order at the time of drawing; later distance sorting
            // does not reorder the markers.
            for (int i = 0; i < mShopModelList.size(); i++) {
                tempMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(mShopModelList.get(i).getLatitude(), (mShopModelList.get(i).getLongitude())))
                        .title(mShopModelList.get(i).getShopNameEN())
                        .snippet(mShopModelList.get(i).getShopAddressEN()));
                mMarkerList.add(tempMarker);
            }
        } else {
            for (int i = 0; i < mShopModelList.size(); i++) {
                tempMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(mShopModelList.get(i).getLatitude(), (mShopModelList.get(i).getLongitude())))
                        .title(mShopModelList.get(i).getShopNameTC())
                        .snippet(mShopModelList.get(i).getShopAddressTC()));
                mMarkerList.add(tempMarker);
            }
        }

        // Fitting the camera needs the markers in mMarkerList, so it runs after they are added.
        zoomCamera();

        // Update Current Location.
        if (mCurrentLocation != null) {
            updateShopsDistance(mCurrentLocation);
        }
    }

    /**
     * Called after each successful location fix; the distances must be updated before the camera
     * is fitted to include the user.
     */
    private void updateCurrentLocation() {
        Log.v("robin", "Google Map updateCurrentLocation()");

        // Update ShopModel Distance.
        updateShopsDistance(mCurrentLocation);

        // Zoom camera.
        zoomCamera();

    }

    /**
     * With no markers the camera stays where it is. One marker and no location centres on that
     * marker at zoom 15. Otherwise the camera fits the bounds of all markers plus the user, padded
     * by 70 px; for example, one marker with a known location fits both points. mGoogleMap is
     * non-null here because markers are only added after the map null check.
     */
    private void zoomCamera() {

        if (mMarkerList == null || mMarkerList.isEmpty()) return;

        if (mMarkerList.size() == 1 && mCurrentLocation == null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMarkerList.get(0).getPosition(), CAMERA_ZOOM_LEVEL));
        } else {

            // Zoom camera
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker m : mMarkerList) {
                builder.include(m.getPosition());
            }

            if (mCurrentLocation != null) {
                builder.include(mCurrentLocation);
            }

            LatLngBounds bounds = builder.build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, CAMERA_PADDING));
        }

    }

    /**
     * Gives every shop its straight-line distance from the user in kilometres, then sorts the list
     * with ShopModel's natural ordering and reloads the adapter so the rows follow the new order.
     */
    private void updateShopsDistance(LatLng currentLocation) {

        if (currentLocation == null) return;
        if (mShopModelList == null || mShopModelList.isEmpty()) return;

        // The provider string is only a label; the Location objects exist to use distanceTo.
        Location myLocation = new Location("myLocation");
        myLocation.setLatitude(currentLocation.latitude);
        myLocation.setLongitude(currentLocation.longitude);

        Location shopLocation;
        for (ShopModel shop : mShopModelList) {
            shopLocation = new Location("shopLocation");
            shopLocation.setLatitude(shop.getLatitude());
            shopLocation.setLongitude(shop.getLongitude());

            // Calculate distance in km [distanceTo() is in metres].
            shop.setShopDistance(myLocation.distanceTo(shopLocation) / 1000);
        }

        // Sorting in place keeps the adapter, onItemClick and this list pointing at one ordering.
        Collections.sort(mShopModelList);
        mShopAdapter.reloadShopList(mShopModelList);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.v("robin", "Google Map onMarkerClick()");
        // Returning false keeps the map's default marker behaviour: the info window opens and the
        // camera moves to the marker.
        return false;
    }

    @Override
    public void onClick(View view) {
        // The brand ids come from the bottom brand dialog buttons; our_brands_button reopens that
        // dialog.
        switch (view.getId()) {

            case R.id.all_brand:
                handleShopListBrandMenuClick(Setting.OUR_BRANDS_ALL_BRANDS);
                break;

            case R.id.fari_beurre_shop:
                handleShopListBrandMenuClick(Setting.OUR_BRANDS_FARI_BEURRE);
                break;

            case R.id.italian_tomato_cafe_shop:
                handleShopListBrandMenuClick(Setting.OUR_BRANDS_ITALIAN_TOMATO_CAFE);
                break;

            case R.id.italian_tomato_cake_shop:
                handleShopListBrandMenuClick(Setting.OUR_BRANDS_ITALIAN_TOMATO);
                break;

            case R.id.tea_shop:
                handleShopListBrandMenuClick(Setting.OUR_BRANDS_YUMENIYA);
                break;

            case R.id.italian_tomato_pizzeria_shop:
                handleShopListBrandMenuClick(Setting.OUR_BRANDS_ITALIAN_TOMATO_PIZZERIA);
                break;

            case R.id.our_brands_button:
                ObdeViaUtils.showBottomBrandDialog(mActivity, ((HomeActivity)mActivity).getOurBrandDialog(), this, true);
                break;

        }
    }


    /**
     * Switching brand resets the region to that brand's default, reloads the list and markers, and
     * updates the toolbar title. The dialog is dismissed only when the host is HomeActivity.
     */
    private void handleShopListBrandMenuClick(int brandId) {

        if (mActivity instanceof HomeActivity) {
            ((HomeActivity) mActivity).getOurBrandDialog().dismiss();
        }

        mCurrentBrandId = brandId;
        setInitialRegIndex();

        mShopModelList = getDatabaseOperation().getShopModelList(mCurrentBrandId, mCurrentAreaId);
        mShopAdapter.reloadShopList(mShopModelList);
        initShopMarker();
        mActivity.setToolBarTitleTextByBrandId(mCurrentBrandId);
        mShopsListView.smoothScrollToPosition(0);
    }

    @SuppressLint("MissingPermission")
    public void getCurrentLocation() {
        // The client is created on the first call and reused afterwards.
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.
                    getFusedLocationProviderClient(requireContext());
        }

        Context context = requireContext();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns without a fix unless at least one of fine or coarse location permission is
            // granted.
            return;
        }

        // The token never reports cancellation, so the request runs until the provider answers.
        CancellationToken cancellationToken = new CancellationToken() {
            @Override
            public boolean isCancellationRequested() {
                return false;
            }

            @NonNull
            @Override
            public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                return new CancellationTokenSource().getToken();
            }
        };

        // Requests a single high-accuracy fix rather than continuous updates; the listener runs on
        // the main thread.
        fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY,
                cancellationToken).addOnSuccessListener(
                location -> {
                    // getCurrentLocation can succeed with a null location when no fix is
                    // available; distances and camera are then left unchanged.
                    if (location == null) return;
                    mCurrentLocation = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    updateCurrentLocation();
                });
    }

    /**
     * Handles three cases. If both permissions are held, location is enabled at once. If no
     * rationale is needed, the system dialog is launched directly. Otherwise an explanation dialog
     * is shown first, whose positive button launches the request and whose negative button draws
     * markers without location.
     */
    private void checkLocationPermission() {
        Log.v("robin", "Google Map onConnected()");

        // Check whether the user already have required permission.
        if (PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionUtils.checkPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            onLocationPermissionGranted();

        } else if (!PermissionUtils.shouldShowRational(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) &&
                !PermissionUtils.shouldShowRational(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestPermissionLauncher.launch(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION});

        } else {
            //Display UI and wait for user interaction
            PermissionUtils.showPermissionDeniedDialog(mContext,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    (dialog, which) -> {
                        requestPermissionLauncher.launch(
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION});
                    }, (dialog, which) -> {
                        initShopMarker();
                    });
        }
    }

    private void verifyLocationSettings() {
        // Used only to check whether device settings meet high-accuracy needs; the 10 s interval
        // is never used for updates here.
        LocationRequest locationRequest = new LocationRequest.Builder(10000L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .build();

        LocationSettingsRequest.Builder builder = new
                LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Makes the resolution dialog appear even when the user has declined it before.
        builder.setAlwaysShow(true);

        SettingsClient client = LocationServices.getSettingsClient(requireContext());
        client.checkLocationSettings(builder.build())
                .addOnSuccessListener(locationSettingsResponse -> {
                    // Settings are adequate, so a single fix is requested.
                    getCurrentLocation();
                })
                .addOnFailureListener(e -> {
                    // Only resolvable failures show the system dialog, whose result goes to the
                    // activity under LOCATION_REQUEST_CODE; other failures leave mCurrentLocation
                    // unset.
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(
                                    mActivity, LOCATION_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                    }
                });
    }

    @Override
    public boolean resetBottomLayout() {
        return false;
    }
}
