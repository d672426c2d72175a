/*
 * Sets up the app process: it turns Crashlytics collection on or off from the build flag and keeps
 * the application context in a static field. A lazily built analytics Tracker is then served from
 * that context to any caller.
 */
package hk.com.obdevia.mobileapp;

import android.content.Context;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ObdeViaApplication extends MultiDexApplication {
    private static Context mAppContext;
    private static Tracker mTracker;

    @Override
    public void onCreate() {
        // A WebView is created and destroyed at once, before super.onCreate; the instance is not
        // kept.
        new WebView(this).destroy();
        super.onCreate();
        // Collection is set explicitly in both branches, so the build flag alone decides it.
        if(BuildConfig.Crashlytics) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }else {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        }
        // getAppContext and getDefaultTracker read this static field; before this line runs they
        // see null.
        setAppContext(getApplicationContext());
    }

    public void setAppContext(Context mAppContext) {
        // Instance method writing a static field, so the last call wins for the whole process.
        this.mAppContext = mAppContext;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Synchronized so concurrent first calls build only one Tracker; calling before onCreate
     * passes a null context.
     */
    synchronized public static Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(getAppContext()).newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }
}
