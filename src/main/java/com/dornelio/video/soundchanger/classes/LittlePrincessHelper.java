/*
 * Muxes new MP4 files with mp4parser. SaveVideo copies the video tracks, adds an audio track that
 * CutSound clips to the longest video track's length, and writes the result. SaveWork is the
 * AsyncTask the editor screens use to run SaveVideo off the UI thread: it toggles the spinner,
 * then opens the player or shows a toast. The three strings it takes are, in order, the video
 * path, the sound path or null, and the file title.
 */
package com.dornelio.video.soundchanger.classes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.dornelio.video.soundchanger.R;
import com.dornelio.video.soundchanger.VideoViewActivity;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LittlePrincessHelper {
    public static String font_path = "fonts/Arial.ttf";
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
    /**
     * The app's folder on external storage; saved work goes into its SavedWork folder.
     */
    public static String folder_name = "VideoSoundChanger";

    /**
     * Saves the video's video track(s), with the first AAC track of the sound cut to the video's
     * length when a sound is given, as SavedWork/title_millis.mp4 under the app's folder.
     */
    public static File SaveVideo(String video_path, String sound_path, String title) throws IOException {
        Movie result = new Movie();
        // Length of the longest video track in seconds; for example, duration 60000 at timescale
        // 30000 gives 2.0. It stays 0 when there is no video track, and CutSound then keeps no
        // samples.
        double video_seconds = 0;
        for (Track track : MovieCreator.build(video_path).getTracks()) {
            // Only tracks whose handler is vide are kept, which drops the video's own sound.
            if (track.getHandler().equals("vide")) {
                result.addTrack(track);
                video_seconds = Math.max(video_seconds, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
            }
        }
        // The sound is read before the folder is created, so an unreadable sound throws here and
        // leaves no SavedWork folder.
        if (sound_path != null) {
            result.addTrack(CutSound(sound_path, video_seconds));
        }

        // The result of mkdirs is ignored; if the folder really cannot be made, opening the stream
        // below throws.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + folder_name + File.separator + "SavedWork");
        folder.mkdirs();
        // The millisecond stamp keeps repeated saves with the same title from sharing a name.
        File file = new File(folder, title + "_" + System.currentTimeMillis() + ".mp4");
        // try-with-resources closes the stream whether or not building succeeds.
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(result).writeContainer(out.getChannel());
        }
        return file;
    }

    /**
     * Takes the first track whose first sample entry is mp4a and keeps whole samples from the
     * start while their summed duration stays within seconds. For example, at timescale 44100 with
     * 1024-tick samples and seconds 2.0, end is 88200: 86 samples (88064 ticks) fit, and the 87th
     * would reach 89088. It throws IOException when no such track exists.
     */
    private static Track CutSound(String sound_path, double seconds) throws IOException {
        for (Track track : MovieCreator.build(sound_path).getTracks()) {
            if (track.getSampleEntries().get(0).getType().equals("mp4a")) {
                // A truncating cast. A sound shorter than end keeps all its samples, so the clip
                // can be shorter than the video but never longer than end.
                long end = (long) (seconds * track.getTrackMetaData().getTimescale());
                long time = 0;
                int samples = 0;
                for (long sample_duration : track.getSampleDurations()) {
                    // Stops before the first sample that would cross end.
                    if (time + sample_duration > end) {
                        break;
                    }
                    time += sample_duration;
                    samples++;
                }
                // ClippedTrack takes sample indices, not time units.
                return new ClippedTrack(track, 0, samples);
            }
        }
        throw new IOException("No AAC sound in " + sound_path);
    }

    /**
     * Runs SaveVideo(video, sound, title) off the main thread behind the spinner, then opens the
     * saved video, or shows a toast when a file can't be read, and finishes the editor.
     */
    public static class SaveWork extends AsyncTask<String, Void, File> {
        Activity activity;
        View spinner;

        public SaveWork(Activity activity, View spinner) {
            this.activity = activity;
            this.spinner = spinner;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the spinner is visible for the whole
            // save.
            spinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected File doInBackground(String... args) {
            // Any exception, not only IOException, becomes a null result so that onPostExecute
            // shows the toast; the cause only reaches the log.
            try {
                return SaveVideo(args[0], args[1], args[2]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // Back on the UI thread. The activity finishes on both paths, so every editor screen
            // closes after one save attempt.
            spinner.setVisibility(View.GONE);
            if (file == null) {
                Toast.makeText(activity, R.string.not_readable, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(activity, VideoViewActivity.class);
                intent.putExtra("videopath", file.getAbsolutePath());
                // frompage Editor is the value the editor tests check on the player intent.
                intent.putExtra("frompage", "Editor");
                activity.startActivity(intent);
            }
            activity.finish();
        }
    }
}
