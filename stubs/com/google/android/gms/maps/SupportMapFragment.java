// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms:play-services-maps): a fragment
// showing a plain placeholder instead of map tiles, and handing on a GoogleMap that keeps its state.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap mGoogleMap;
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Like the real map, each view of the fragment has a map of its own.
        mGoogleMap = new GoogleMap();
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(0xCF, 0xE3, 0xC8));
        return placeholder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            callback.onMapReady(mGoogleMap);
        }
        mPendingCallbacks.clear();
    }

    /** The callback runs on the main thread once the map's view exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (getView() == null) {
            mPendingCallbacks.add(callback);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mGoogleMap));
        }
    }
}
