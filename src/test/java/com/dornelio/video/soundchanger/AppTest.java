/*
 * Base class for the Robolectric suites. Before every test, runTasksInPlace makes an AsyncTask
 * such as SaveWork run its background work on the calling thread. Its UI callbacks still wait on
 * the paused main looper, which is why tests call idle before asserting on results. The static
 * helpers are called from the subclasses' test bodies.
 */
package com.dornelio.video.soundchanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dornelio.video.soundchanger.classes.LittlePrincessHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * What the tests share: activities started as the app starts them, background tasks run in place,
 * media store rows, the saved-work folder and the tracks of a saved video.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void runTasksInPlace() {
        // Runnable::run runs each task on the calling thread when execute is called; without this,
        // doInBackground would run on an executor and its results could arrive after the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so views and
        // onResume work are ready on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, such as onPostExecute and dialog click
        // handling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(AlertDialog dialog, int button) {
        // The button's listener runs from the looper, so idle is needed for the choice, and any
        // recreate it triggers, to finish before the caller asserts.
        dialog.getButton(button).performClick();
        idle();
    }

    static Intent next(Activity activity) {
        // Removes and returns the oldest intent the activity started, so repeated calls walk
        // through them in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Copies a classpath resource, named without a leading slash, to the target; it creates the
     * parent folders and replaces any existing file.
     */
    static File copy(String resource, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (InputStream in = AppTest.class.getResourceAsStream("/" + resource)) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return to;
    }

    static File savedWork() {
        // The same path SaveVideo builds, so tests can compare parent folders and check that
        // nothing was saved.
        return new File(Environment.getExternalStorageDirectory(), LittlePrincessHelper.folder_name + "/SavedWork");
    }

    /** The media store answers every query with this cursor. */
    static void mediaStore(final Cursor cursor) {
        // Registered under the media authority, so every MediaStore query, on any media URI, gets
        // this cursor; passing null makes the query return null.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return cursor; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /** Each track's handler ("vide", "soun") and its length in seconds. */
    static String tracks(File mp4) throws Exception {
        StringBuilder tracks = new StringBuilder();
        Movie movie = MovieCreator.build(mp4.getPath());
        for (Track track : movie.getTracks()) {
            // Prints with one decimal, so a 2-second video track appears as vide 2.0; tracks
            // follow file order, and the leading space is trimmed at the end.
            tracks.append(String.format(" %s %.1f", track.getHandler(), (double) track.getDuration() / track.getTrackMetaData().getTimescale()));
        }
        return tracks.toString().trim();
    }
}
