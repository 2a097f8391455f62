/*
 * Turns a received push intent into a system notification: payload builds the
 * PushNotificationPayload, and subclasses override it for other intent formats; show then posts
 * the notification with a launch intent for the app. Any exception while parsing or showing is
 * caught in handle and logged as a warning, so a bad payload does not escape the receiver.
 */
package im.getsocial.sdk.pushnotifications.strategy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import im.getsocial.sdk.core.log.GsLog;
import im.getsocial.sdk.core.log.Log;
import im.getsocial.sdk.pushnotifications.entity.PushNotificationPayload;

/**
 * Shows a received notification; tapping it launches the app with the payload in the intent.
 */
public class GetSocialReceiveHandler extends PushIntentHandler {

    private static final Log _log = GsLog.create(GetSocialReceiveHandler.class);
    private static final String EXTRA_NOTIFICATION = "notification";
    private static final String CHANNEL_ID = "im.getsocial.sdk.notifications";

    @Override
    public void handle(Context context, Intent intent) {
        try {
            show(context, payload(intent));
        } catch (Exception e) {
            _log.warn("Notification not shown: " + e.getMessage());
        }
    }

    /**
     * Reads the payload from the notification string extra; GcmReceiveHandler overrides this to
     * read it from the extras Bundle.
     */
    PushNotificationPayload payload(Intent intent) {
        return new PushNotificationPayload(intent.getStringExtra(EXTRA_NOTIFICATION));
    }

    private static void show(Context context, PushNotificationPayload payload) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Puts the payload on the launch intent, which the tap later delivers to the app.
        payload.saveToIntent(launch);
        // The same guid gives the same id, so a repeated notification replaces the earlier one and
        // reuses its PendingIntent request code.
        int id = payload.getGuid().hashCode();
        // FLAG_UPDATE_CURRENT refreshes the extras of a PendingIntent already made with this
        // request code, so a tap opens with the newest payload; auto-cancel removes the
        // notification when it is tapped.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentText(payload.getMessage())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // From Android O a notification needs a channel or it is not shown; creating a channel
        // that already exists does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        manager.notify(id, builder.build());
    }
}
