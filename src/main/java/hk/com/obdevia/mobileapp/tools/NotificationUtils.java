/*
 * Posts a single high-priority notification through the system NotificationManager. On Android O
 * and later it uses one channel; on older versions it sets sound, lights and vibration on each
 * notification. Each instance creates the channel in its constructor, so createNotification can be
 * called right after construction. Every notification uses the same ID, so a new one replaces the
 * one still shown instead of stacking.
 */
package hk.com.obdevia.mobileapp.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import hk.com.obdevia.mobileapp.R;

public class NotificationUtils extends ContextWrapper {

    /**
     * Shared by createChannel and the O+ builder. The two must match, or notifications posted on
     * O+ have no channel and are not shown.
     */
    private final String ANDROID_CHANNEL_ID = "hk.com.obdevia.mobileapp";
    private final int NOTIFICATION_ID = 1234;

    public NotificationUtils(Context base) {
        super(base);

        init();
    }

    private void init() {
        // Calling createNotificationChannel again with an existing ID only updates its name and
        // description. The importance, sound, lights and vibration set in createChannel keep the
        // values from the first creation, so changes to them reach only fresh installs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationChannel notificationChannel = new NotificationChannel(ANDROID_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(ContextCompat.getColor(this, R.color.colorTextRed));
        // The vibration pattern alternates off and on durations, starting with off: wait 100 ms,
        // then vibrate 250 ms.
        notificationChannel.setVibrationPattern(new long[]{100, 250});
        notificationChannel.setSound(notificationSound, null);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        getManager().createNotificationChannel(notificationChannel);
    }

    private NotificationManager getManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void createNotification(String title, String message, PendingIntent resultPendingIntent) {
        Notification.Builder builder = getNotification(title, message, resultPendingIntent);
        getManager().notify(NOTIFICATION_ID, builder.build());
    }

    private Notification.Builder getNotification(String title, String message, PendingIntent resultPendingIntent) {
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, ANDROID_CHANNEL_ID);
        } else {
            // Older versions have no channels, so the sound, lights (300 ms on, 300 ms off),
            // vibration and priority must be set on each notification instead.
            builder = new Notification.Builder(this);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(notificationSound)
                .setLights(ContextCompat.getColor(this, R.color.colorTextRed), 300, 300)
                .setVibrate(new long[]{100, 250})
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ContextCompat.getColor(this, R.color.colorTextRed)).setSmallIcon(R.drawable.notification_icon);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        builder.setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(resultPendingIntent);

        // BigTextStyle lets the expanded notification show the whole message instead of one
        // truncated line.
        builder.setStyle(new Notification.BigTextStyle().bigText(message));

        return builder;
    }
}
