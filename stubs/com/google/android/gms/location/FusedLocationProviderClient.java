// Stand-in for Google Play services' FusedLocationProviderClient (com.google.android.gms:play-services-location):
// the device position comes from the platform's android.location.LocationManager.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.os.CancellationSignal;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {

    private final Context mContext;
    private final LocationManager mLocationManager;

    FusedLocationProviderClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * One fresh fix from GPS for high accuracy (network when GPS is off), from the network provider
     * otherwise (GPS when the network provider is off). The task gives null when no fix comes.
     */
    @SuppressLint("MissingPermission")
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        String first = priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String second = first.equals(LocationManager.GPS_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        String provider = !mLocationManager.isProviderEnabled(first)
                && mLocationManager.isProviderEnabled(second) ? second : first;

        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        CancellationSignal signal = new CancellationSignal();
        if (cancellationToken != null) {
            cancellationToken.onCanceledRequested(signal::cancel);
        }
        LocationManagerCompat.getCurrentLocation(mLocationManager, provider, signal,
                ContextCompat.getMainExecutor(mContext), source::trySetResult);
        return source.getTask();
    }
}
