/*
 * Each broadcast posts one notification through ShowReminder, which both receivers share.
 * ShowReminder makes sure the channel exists, builds a tap target for the home screen and posts
 * under the caller's id. That id doubles as the PendingIntent request code, which keeps each
 * reminder's tap intent separate.
 */
package com.dornelio.video.soundchanger.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dornelio.video.soundchanger.HomeActivity;
import com.dornelio.video.soundchanger.R;

/**
 * The 10:00 daily reminder. Tapping the notification opens HomeActivity.
 */
public class MorningReceiver extends BroadcastReceiver {
    /**
     * Shared by both reminders, so the user controls them together in the system's notification
     * settings.
     */
    static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowReminder(context, 1, R.string.morning_reminder);
    }

    static void ShowReminder(Context context, int notification_id, int text_id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists keeps its current settings, so this can run on
        // every reminder.
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));

        Intent home = new Intent(context, HomeActivity.class);
        // FLAG_UPDATE_CURRENT updates the extras of an existing PendingIntent with the same
        // request code instead of keeping the old ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notification_id, home, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text_id))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // Posting again with the same id replaces the previous notice of that kind instead of
        // adding another; auto-cancel removes it once tapped.
        notificationManager.notify(notification_id, notification);
    }
}
