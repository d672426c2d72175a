// Stand-in for Google Play services' LocationSettingsResponse (com.google.android.gms:play-services-location):
// the answer of SettingsClient.checkLocationSettings when the location settings suffice.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
