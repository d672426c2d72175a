// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): nothing is collected or
// sent; calls are logged.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // The real call persists this setting; the stub only logs it.
        Log.d(TAG, "setCrashlyticsCollectionEnabled(" + enabled + ")");
    }
}
