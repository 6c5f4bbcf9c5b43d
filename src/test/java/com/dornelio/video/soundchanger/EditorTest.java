/*
 * End-to-end Robolectric tests of the editor tools on real MP4 resources. The editor must hand the
 * video to each tool, and mute must keep only the video track. Change music must go through the
 * audio list and save the picked sound, while a cancel or an unreadable sound must close the
 * screen without saving. An empty or unanswered media store must show the empty message. Recording
 * must save with the voice whether the button or the end of the video stops it. Saved files are
 * checked by their track handlers and lengths through AppTest.tracks.
 */
package com.dornelio.video.soundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class EditorTest extends AppTest {

    Intent withVideo() throws Exception {
        // Copies the video.mp4 resource into the cache so that SaveVideo gets a real, readable
        // path.
        File video = copy("video.mp4", new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"));
        return new Intent().putExtra("videopath", video.getPath()).putExtra("videoname", "clip");
    }

    /** The editor finished and opened the player on SavedWork/title_millis.mp4. */
    static File saved(Activity editor, String title) {
        // Must already be true, because SaveWork finishes the screen right after starting the
        // player.
        assertTrue(editor.isFinishing());
        Intent player = next(editor);
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Editor", player.getStringExtra("frompage"));
        File file = new File(player.getStringExtra("videopath"));
        assertEquals(savedWork(), file.getParentFile());
        // Title, an underscore, a 13-digit millisecond stamp and .mp4, which matches the name
        // SaveVideo builds.
        assertTrue(file.getName().matches(title + "_\\d{13}\\.mp4"));
        return file;
    }

    @Test
    public void editorStartsEachToolWithTheVideo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VideoSoundEditorActivity editor = start(VideoSoundEditorActivity.class,
                new Intent().putExtra("Filepath", "/sdcard/clip.mp4").putExtra("Filename", "clip"));
        int[] tools = {R.id.MuteVideo, R.id.MusicVideo, R.id.RecordVideo};
        Class<?>[] screens = {MuteVideoActivity.class, ChangeMusicActivity.class, RecordingActivity.class};
        // Clicks each tool in turn and pops the intent it started, checking the target class and
        // that the path and name pass through as videopath and videoname.
        for (int i = 0; i < tools.length; i++) {
            editor.findViewById(tools[i]).performClick();
            Intent tool = next(editor);
            assertEquals(screens[i].getName(), tool.getComponent().getClassName());
            assertEquals("/sdcard/clip.mp4", tool.getStringExtra("videopath"));
            assertEquals("clip", tool.getStringExtra("videoname"));
        }
    }

    @Test
    public void muteSavesTheVideoTrackOnly() throws Exception {
        MuteVideoActivity mute = start(MuteVideoActivity.class, withVideo());
        // Runs the queued onPostExecute, which opens the player and finishes the screen.
        idle();
        // The 2-second video track is kept and no sound track is added.
        assertEquals("vide 2.0", tracks(saved(mute, "MuteVideo")));
    }

    @Test
    public void changeMusicPutsTheChosenSoundUnderTheVideo() throws Exception {
        File sound = copy("sound.m4a", new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.m4a"));
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
        // Values follow the declared column order: file path, id 5, title, a 3000 ms duration and
        // the real file size.
        rows.addRow(new Object[]{sound.getPath(), 5, "Song", 3000, sound.length()});
        mediaStore(rows);
        ChangeMusicActivity music = start(ChangeMusicActivity.class, withVideo());

        // The picker intent started in onCreate; it is reused below as the request when the result
        // is delivered.
        Intent pick = next(music);
        RingtoneListActivity list = start(RingtoneListActivity.class, pick);
        // Drains the queued work on the main looper before the grid is measured.
        idle();
        RecyclerView grid = list.findViewById(R.id.recyclerview_audio_list);
        // Measures and lays out the grid explicitly so that getChildAt(0) returns a bound cell.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        View cell = grid.getChildAt(0);
        assertEquals("Song", ((TextView) cell.findViewById(R.id.txt_audio_title)).getText().toString());
        // A duration of 3000 ms is shown as 00:03.
        assertEquals("00:03", ((TextView) cell.findViewById(R.id.txt_audio_duration)).getText().toString());
        cell.performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Delivers the list's result code and intent to ChangeMusicActivity by hand, as the system
        // would on return.
        shadowOf(music).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
        // The sound track ends at the video's 2.0 seconds, so both tracks share that length.
        assertEquals("vide 2.0 soun 2.0", tracks(saved(music, "MusicVideo")));
    }

    @Test
    public void changeMusicClosesOnCancelAndOnAnUnreadableSound() throws Exception {
        ChangeMusicActivity cancelled = start(ChangeMusicActivity.class, withVideo());
        // A cancelled pick finishes the screen at once, without starting a task.
        shadowOf(cancelled).receiveResult(next(cancelled), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());

        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        // Bytes that are not an MP4 make the sound unreadable, so SaveWork gets null and shows the
        // toast.
        Files.write(mp3.toPath(), "ID3 not an mp4".getBytes());
        ChangeMusicActivity music = start(ChangeMusicActivity.class, withVideo());
        shadowOf(music).receiveResult(next(music), Activity.RESULT_OK, new Intent().putExtra("audio_path", mp3.getPath()));
        idle();
        assertTrue(music.isFinishing());
        assertEquals(music.getString(R.string.not_readable), ShadowToast.getTextOfLatestToast());
        // CutSound throws before SaveVideo creates the folder, so no SavedWork folder appears.
        assertFalse(savedWork().exists());
    }

    @Test
    public void anEmptyOrUnansweredMediaStoreShowsTheMessage() {
        // A cursor with the expected columns but no rows.
        mediaStore(new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE}));
        RingtoneListActivity list = start(RingtoneListActivity.class, new Intent());
        idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.emty_text).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recyclerview_audio_list).getVisibility());

        // null makes every media query return null, which is the unanswered case.
        mediaStore(null);
        RingtoneListActivity unanswered = start(RingtoneListActivity.class, new Intent());
        idle();
        assertEquals(View.VISIBLE, unanswered.findViewById(R.id.emty_text).getVisibility());
    }

    @Test
    public void recordingSavesTheVideoWithTheVoiceUntilTheButtonOrTheVideoEnds() throws Exception {
        RecordingActivity recording = start(RecordingActivity.class, withVideo());
        recording.btn_record.performClick();
        assertTrue(recording.videoView.isPlaying());
        // Copies a real AAC file to the path the recorder was given, so SaveVideo has a sound to
        // read.
        copy("sound.m4a", new File(shadowOf(recording.recorder).getOutputPath()));
        recording.btn_record.performClick();
        idle();
        // Stopping the take paused the video.
        assertFalse(recording.videoView.isPlaying());
        assertEquals("vide 2.0 soun 2.0", tracks(saved(recording, "RecordVideo")));

        // Second run, with no button stop: the end of the video must stop the take.
        RecordingActivity ended = start(RecordingActivity.class, withVideo());
        ended.btn_record.performClick();
        copy("sound.m4a", new File(shadowOf(ended.recorder).getOutputPath()));
        // Calls the completion listener directly, as the video ending would, so StopRecording runs
        // and saves.
        shadowOf(ended.videoView).getOnCompletionListener().onCompletion(null);
        idle();
        saved(ended, "RecordVideo");
    }
}
