// Stand-in for Google Analytics' Tracker (com.google.android.gms:play-services-analytics): nothing is sent.
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }
}
