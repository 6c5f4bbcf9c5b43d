/*
 * Delegates to MorningReceiver.ShowReminder with notification id 2, so it neither replaces the
 * morning notice (id 1) nor shares its PendingIntent request code.
 */
package com.dornelio.video.soundchanger.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dornelio.video.soundchanger.R;

/**
 * The 18:00 daily reminder, posted like the morning one under its own id and text.
 */
public class EveningReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.ShowReminder(context, 2, R.string.evening_reminder);
    }
}
