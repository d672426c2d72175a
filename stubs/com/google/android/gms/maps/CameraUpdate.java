// Stand-in for Google Maps' CameraUpdate (com.google.android.gms:play-services-maps): a camera move,
// made by CameraUpdateFactory and applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /** The new centre, or null when bounds are shown. */
    final LatLng mTarget;
    final float mZoom;
    /** The area to show, or null when a centre and zoom are given. */
    final LatLngBounds mBounds;
    final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }
}
