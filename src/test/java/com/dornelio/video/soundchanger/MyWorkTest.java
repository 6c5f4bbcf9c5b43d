/*
 * Robolectric tests for the saved-work screens: FolderActivity's grid of saved videos and
 * VideoViewActivity's player with its play, seek, home, delete and share actions. Videos are real
 * files copied from a test asset into savedWork(), and each folder activity is started only after
 * its files exist. player() passes the file path and the calling page as the videopath and
 * frompage extras, which decide how the player behaves. The player's shadow VideoView is driven by
 * hand: the test sets its duration and fires its prepared listener.
 */
package com.dornelio.video.soundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MyWorkTest extends AppTest {

    static VideoViewActivity player(File video, String frompage) {
        return start(VideoViewActivity.class, new Intent().putExtra("videopath", video.getPath()).putExtra("frompage", frompage));
    }

    static File savedVideo() throws Exception {
        return copy("video.mp4", new File(savedWork(), "MuteVideo_1500000000000.mp4"));
    }

    static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void myWorkListsSavedVideosAndOpensTheTappedOne() throws Exception {
        // Before any file is copied the grid is empty.
        assertEquals(0, ((GridView) start(FolderActivity.class, new Intent()).findViewById(R.id.gridView1)).getCount());

        File saved = copy("video.mp4", new File(savedWork(), "MusicVideo_1500000000000.mp4"));
        // holiday.mp4 sits in the same folder but is not listed, so only the name of the
        // prefix_millis form counts and the grid shows 1 item.
        copy("video.mp4", new File(savedWork(), "holiday.mp4"));
        FolderActivity folder = start(FolderActivity.class, new Intent());
        GridView grid = folder.findViewById(R.id.gridView1);
        assertEquals(1, grid.getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        // The label is the name's part before the underscore, and the time shown matches the
        // 1500000000000 in the name, formatted in the default time zone.
        assertEquals("MusicVideo", text(cell, R.id.grid_item_label));
        assertEquals(new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(1500000000000L)), text(cell, R.id.grid_item_time));

        // Tapping position 0 opens the player with the file's absolute path and frompage Folder.
        grid.performItemClick(cell, 0, 0);
        Intent play = next(folder);
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), play.getStringExtra("videopath"));
        assertEquals("Folder", play.getStringExtra("frompage"));

        folder.onBackPressed();
        assertFalse(folder.admob_interstitial.isLoaded());
        assertTrue(folder.isFinishing());
    }

    @Test
    public void playerPlaysPausesAndFollowsPlayback() throws Exception {
        VideoViewActivity player = player(savedVideo(), "Editor");
        ShadowVideoView video = shadowOf(player.videoView);
        // The player is already playing when created; each click on btnPlayVideo toggles playback
        // and the button background, which is btn_play while paused.
        assertTrue(player.videoView.isPlaying());
        Button play = player.findViewById(R.id.btnPlayVideo);
        play.performClick();
        assertFalse(player.videoView.isPlaying());
        assertEquals(R.drawable.btn_play, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertTrue(player.videoView.isPlaying());

        // After onPrepared, a 125000 ms duration gives the end label 02:05 (125 s is 2 min 5 s)
        // and the seek bar max 125000; null is accepted for the MediaPlayer argument.
        video.setDuration(125000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("02:05", ((TextView) player.findViewById(R.id.tvEndVideo)).getText().toString());
        SeekBar bar = player.findViewById(R.id.sbVideo);
        assertEquals(125000, bar.getMax());
        // A progress change made by the user (fromUser true) seeks the video to 61000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 61000, true);
        assertEquals(61000, player.videoView.getCurrentPosition());
        // Advancing the main looper by 200 ms runs a delayed update from the player, which copies
        // the position back to the bar and to the start label: 61 s shows as 01:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(61000, bar.getProgress());
        assertEquals("01:01", ((TextView) player.findViewById(R.id.tvStartVideo)).getText().toString());
        // Pausing and resuming keeps the position at 61000 rather than restarting the video.
        play.performClick();
        play.performClick();
        assertEquals(61000, player.videoView.getCurrentPosition());
    }

    @Test
    public void homeButtonOpensMyWorkFromAnEditorAndGoesBackFromMyWork() throws Exception {
        File saved = savedVideo();
        // frompage sets the home button: from the editor it reads My Work and opens
        // FolderActivity; from the folder it reads Home and only finishes.
        VideoViewActivity fromEditor = player(saved, "Editor");
        assertEquals("My Work", fromEditor.txt_home.getText().toString());
        fromEditor.Home_Video(fromEditor.home_layout);
        assertEquals(FolderActivity.class.getName(), next(fromEditor).getComponent().getClassName());
        assertTrue(fromEditor.isFinishing());

        VideoViewActivity fromFolder = player(saved, "Folder");
        assertEquals("Home", fromFolder.txt_home.getText().toString());
        fromFolder.Home_Video(fromFolder.home_layout);
        assertEquals(null, next(fromFolder));
        assertTrue(fromFolder.isFinishing());
    }

    @Test
    public void deleteAsksThenDeletesTheVideoAndCloses() throws Exception {
        File saved = savedVideo();
        VideoViewActivity player = player(saved, "Folder");
        // null is accepted for the View argument; the file stays until the SweetAlert confirm
        // button is clicked.
        player.Delete_Video(null);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Won't be delete this video!", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        assertTrue(saved.exists());

        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertFalse(saved.exists());
        assertTrue(player.isFinishing());
    }

    @Test
    public void shareSendsTheVideoThroughAChooser() throws Exception {
        File saved = savedVideo();
        VideoViewActivity player = player(saved, "Folder");
        player.Share_Video(null);
        Intent chooser = next(player);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file://" + saved.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
