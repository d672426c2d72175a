/*
 * Sends the device's Firebase token to the server on a background thread. With it go the current
 * user id (or a non-member id), the Android ID, a timestamp with its MD5 check value, and the
 * language. The token comes from preferences when present; otherwise it is fetched asynchronously
 * from FirebaseMessaging. Each instance runs once: start launches the thread, and finish clears
 * it, so a later start does nothing.
 */
package hk.com.obdevia.mobileapp.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

import java.lang.ref.WeakReference;

public class RegisterFirebaseToken implements Runnable, VolleyModule.VolleyCallback {

    private static final String TAG = "Firebase";
    /**
     * A weak reference keeps the worker from holding a service or activity alive. If the context
     * is gone, run and registerToken stop without sending anything.
     */
    private WeakReference<Context> mContextRef;
    private Thread mThread;

    public RegisterFirebaseToken(Context context) {
        mContextRef = new WeakReference<>(context);
        mThread = new Thread(this);
    }

    public void start() {
        if (mThread != null) {
            mThread.start();
        }
    }

    @Override
    public void run() {
        Context context = mContextRef.get();
        if (context == null) {
            finish();
            return;
        }

        String token = PreferenceUtil.getFirebaseToken(context);
        if (TextUtils.isEmpty(token)) {
            // The completion listener is delivered on the main thread after run has returned, so
            // in this branch registerToken runs there rather than on the worker thread.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful()) {
                        String firebaseToken = task.getResult();
                        if (firebaseToken != null) {
                            registerToken(firebaseToken);
                        }
                        finish();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            registerToken(token);
            finish();
        }
    }

    private void registerToken(String token) {
        Context context = mContextRef.get();
        if (context == null) {
            return;
        }

        // With no network the registration is dropped, and nothing retries it until another
        // instance is started.
        if (!MyUtil.checkNetwork(context)) {
            return;
        }

        UserModel userModel = DatabaseOperation.getDatabaseOperation().getUserModel();
        String userId = userModel != null ? Integer.toString(userModel.getUserId()) : Setting.NON_MEMBER_ID;
        // One time value feeds both the timestamp slot and the MD5 input, so the two always agree.
        String time = MyUtil.getCurrentTime();
        String endPoint = Setting.URL_RegToken;
        String[] params = {
            Setting.API_VERSION,
            userId,
            token,
            Setting.DEVICE_KIND,
            MyUtil.getAndroidID(context),
            time,
            MyUtil.generateMD5(time, Setting.CC_RegToken),
            ObdeViaUtils.getLanguageID(context)
        };

        VolleyModule.postToServer(context, endPoint, Setting.KEY_RegToken, params, this);
    }

    private void finish() {
        if (mThread != null) {
            mThread.interrupt();
        }

        mThread = null;
    }

    /**
     * Both callbacks only log, so a failed registration is not retried.
     */
    @Override
    public void onVolleySuccess(int method, int type) {
        Log.d(TAG, "on refresh token success ");
    }

    @Override
    public void onVolleyError(int method, int type, String res) {
        Log.d(TAG, "on refresh token error ");
    }
}
