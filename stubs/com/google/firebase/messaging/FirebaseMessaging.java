// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the registration token
// is made on this device once per app install and kept in SharedPreferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFS_NAME = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging sInstance;

    private final Context mContext;

    private FirebaseMessaging(Context context) {
        mContext = context;
    }

    /** The real library gets the application from FirebaseApp; this stand-in asks the process. */
    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging(ActivityThread.currentApplication());
        }
        return sInstance;
    }

    public Task<String> getToken() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        synchronized (this) {
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(KEY_TOKEN, token).commit();
            }
            // The task is already complete, unlike the real one, which waits on the network.
            return Tasks.forResult(token);
        }
    }
}
