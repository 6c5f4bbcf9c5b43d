package com.dornelio.video.soundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class HomeTest extends AppTest {
    /**
     * The shared Robolectric application: every test reads system services and their shadows from
     * it rather than from an activity.
     */
    Application app = RuntimeEnvironment.getApplication();

    HomeActivity home() {
        return start(HomeActivity.class, new Intent());
    }

    void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startPicksAVideoAndOpensTheEditor() {
        grantStorage();
        // Only the DATA column is offered, and Filepath is asserted to be this row's path, so the
        // editor's path comes from this cursor and not from the picked URI.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
        cursor.addRow(new Object[]{"/sdcard/DCIM/clip.mp4"});
        mediaStore(cursor);
        HomeActivity home = home();

        home.Start_Click(new View(home));
        Intent pick = next(home);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());

        // The result URI ends in 7, and the editor's Filename is "7", that last segment.
        shadowOf(home).receiveResult(pick, HomeActivity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        Intent editor = next(home);
        assertEquals(VideoSoundEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/clip.mp4", editor.getStringExtra("Filepath"));
        assertEquals("7", editor.getStringExtra("Filename"));
    }

    @Test
    public void pickedItemWithoutAPathShowsAToast() {
        grantStorage();
        // A cursor with the column but no rows gives no path, so no editor is started and a toast
        // is shown instead.
        mediaStore(new MatrixCursor(new String[]{MediaStore.Video.Media.DATA}));
        HomeActivity home = home();
        home.Start_Click(new View(home));

        shadowOf(home).receiveResult(next(home), HomeActivity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/8")));
        assertNull(next(home));
        assertEquals("Your Selected path not a video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStoragePermissionDoesNothing() {
        HomeActivity home = home();
        home.Start_Click(new View(home));
        Intent ask = next(home);
        TedPermissionActivity asking = start(TedPermissionActivity.class, ask);

        String[] asked = ask.getStringArrayExtra("permissions");
        // Both storage permissions are missing, so both are asked for.
        assertEquals(2, asked.length);
        asking.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(asking.isFinishing());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(home).getAction());
        assertNull(next(home));
    }

    @Test
    public void myWorkAndSettingsOpenTheirScreens() {
        grantStorage();
        HomeActivity home = home();
        home.Folder_Click(new View(home));
        assertEquals(FolderActivity.class.getName(), next(home).getComponent().getClassName());
        home.Setting_Click(new View(home));
        assertEquals(SettingsActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExitingOnlineAndOffline() {
        // With the default network present, back shows a dialog whose negative button keeps the
        // activity and whose positive button finishes it.
        HomeActivity home = home();
        home.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());

        // With no active network, back takes the offline path, a dialog with
        // R.string.exit_message; a new activity is started because the first one is already
        // finishing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity offline = home();
        offline.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_message), shadowOf(dialog).getMessage());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void remindersAreScheduledDailyAndOpenHome() {
        home();
        // Starting home alone schedules exactly two alarms, one at 10 and one at 18 local time,
        // each repeating every AlarmManager.INTERVAL_DAY.
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (ScheduledAlarm alarm : alarms) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(alarm.getTriggerAtMs());
            assertTrue(time.get(Calendar.HOUR_OF_DAY) == 10 || time.get(Calendar.HOUR_OF_DAY) == 18);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // The shadow alarm manager only records alarms, so each saved broadcast is sent by
            // hand; idle then lets the receivers post their notifications.
            Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
            app.sendBroadcast(broadcast);
        }
        idle();
        assertEquals(2, shadowOf(notifications).size());
        // Only the first notification's content intent is checked, and it must open HomeActivity.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
    }
}
