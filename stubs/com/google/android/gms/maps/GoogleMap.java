// Stand-in for Google Maps' GoogleMap (com.google.android.gms:play-services-maps): draws nothing, keeps
// its markers, padding, camera and settings.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private final int[] mPadding = new int[4];
    private CameraUpdate mCamera;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mOnMarkerClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }

    /** Nothing is drawn, so the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        mCamera = update;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The flag is only stored: the real map throws SecurityException without a location
        // permission, and this stub checks nothing.
        mMyLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        // The listener is never called, since nothing is drawn or tapped.
        mOnMarkerClickListener = listener;
    }

    /** The markers on the map, for the host's tests (the real map has no such getter). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }
}
