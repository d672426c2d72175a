/*
 * Receives Firebase Cloud Messaging events. A new registration token is stored in preferences and
 * then sent to the server by a RegisterFirebaseToken thread. A data message becomes a system
 * notification built by NotificationUtils. The notification opens SplashActivity, carrying the
 * numeric "sid" and "iid" payload values as the ENTER_TYPE and PUSH_IID extras.
 */
package hk.com.obdevia.mobileapp.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.SplashActivity;
import hk.com.obdevia.mobileapp.tools.NotificationUtils;
import hk.com.obdevia.mobileapp.tools.RegisterFirebaseToken;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;

import java.util.Map;

public class FirebaseMessagingPushService extends FirebaseMessagingService {

    private static final String TAG = "FirebasePush";

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Stored before the thread starts so that RegisterFirebaseToken finds a non-empty token in
        // preferences and registers it directly instead of asking Firebase again.
        PreferenceUtil.setFirebaseToken(this, token);
        RegisterFirebaseToken mRegisterToken = new RegisterFirebaseToken(this);
        mRegisterToken.start();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "on Message received");

        if (remoteMessage == null) {
            return;
        }

        final Map<String, String> map = remoteMessage.getData();
        // Only the data payload is read, so a message with just a notification payload produces
        // nothing here.
        if (map == null || map.isEmpty()) {
            Log.d(TAG, "onMessageReceived: data is empty");
            return;
        }
        handleMessageData(map);
    }

    private void handleMessageData(Map<String, String> data) {

        PendingIntent resultPendingIntent = configNotificationIntent(data);

        final NotificationUtils notificationUtils = new NotificationUtils(this);
        String messageBody = data.get("message");

        notificationUtils.createNotification(getString(R.string.app_name), messageBody, resultPendingIntent);
    }

    private PendingIntent configNotificationIntent(Map<String, String> data) {
        String sidStr = data.get("sid");
        String iidStr = data.get("iid");

        Intent intent = new Intent(this, SplashActivity.class);

        try {
            // Both values must parse before either extra is added. With sid "3" and no iid,
            // parseInt(null) throws NumberFormatException and the intent carries no extras at all.
            int sid = Integer.parseInt(sidStr);
            int iid = Integer.parseInt(iidStr);

            intent.putExtra("ENTER_TYPE", sid);
            intent.putExtra("PUSH_IID", iid);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Request code 1 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent whose
        // extras are replaced by the latest message.
        return PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
