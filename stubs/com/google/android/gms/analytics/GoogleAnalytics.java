// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics): nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** Nothing is sent, so the tracker configuration (an XML resource) is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
