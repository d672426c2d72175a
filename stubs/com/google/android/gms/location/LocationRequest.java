// Stand-in for Google Play services' LocationRequest (com.google.android.gms:play-services-location).
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private final long mIntervalMillis;
    private final int mPriority;

    private LocationRequest(long intervalMillis, int priority) {
        mIntervalMillis = intervalMillis;
        mPriority = priority;
    }

    public static final class Builder {

        private final long mIntervalMillis;
        // PRIORITY_BALANCED_POWER_ACCURACY, the default of the real API.
        private int mPriority = 102;

        public Builder(long intervalMillis) {
            mIntervalMillis = intervalMillis;
        }

        /**
         * Any int is kept here, unlike the real Builder, which throws IllegalArgumentException on
         * an unknown priority.
         */
        public Builder setPriority(int priority) {
            mPriority = priority;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(mIntervalMillis, mPriority);
        }
    }
}
