/*
 * Lists the audio files that the media store reports on external storage and shows them in a
 * three-column grid. onCreate inflates the layout and binds the views. Each onResume starts a new
 * GetData task, which builds the list off the main thread through listAllAudio and stores it in
 * audio_array. Back on the main thread, the task either hands that list to a RingtoneAdapter or
 * shows the empty text.
 */
package com.dornelio.video.soundchanger;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornelio.video.soundchanger.Adapter.RingtoneAdapter;
import com.dornelio.video.soundchanger.classes.LittlePrincessHelper;
import com.dornelio.video.soundchanger.classes.RingtoneClass;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class RingtoneListActivity extends Activity {
    ActionBar actionBar;
    TextView txt_actionTitle;
    RecyclerView recyclerview_audio_list;
    RingtoneAdapter ringtoneAdapter;
    GetData getdata;
    Cursor cursor;
    /**
     * Written by the background task and read in its main-thread callback; being static, it
     * outlives this activity instance.
     */
    public static List<RingtoneClass> audio_array;
    TextView emty_text;
    AVLoadingIndicatorView avi;
    Typeface font_Arial;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while inflating or binding is printed and not rethrown, so the activity still
        // goes on to onResume.
        try{
            setContentView(R.layout.activity_ringtone_list);
            setView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setView() {
        recyclerview_audio_list = (RecyclerView) findViewById(R.id.recyclerview_audio_list);
        emty_text = (TextView) findViewById(R.id.emty_text);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        font_Arial = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.font_path);


        // Three items per row. A fixed size lets the grid skip re-measuring itself when the
        // adapter's contents change.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        recyclerview_audio_list.setHasFixedSize(true);
        recyclerview_audio_list.setLayoutManager(gridLayoutManager);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // An AsyncTask can be executed only once, so each resume creates a fresh task and reloads
        // the list.
        getdata = new GetData();
        getdata.execute();
    }

    public class GetData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, showing the spinner in place of the
            // grid.
            avi.setVisibility(View.VISIBLE);
            recyclerview_audio_list.setVisibility(View.GONE);
        }

        @Override
        public String doInBackground(String... arg0) {
            // The list comes back through the static field, not through the return value, which
            // stays null.
            audio_array = listAllAudio(RingtoneListActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            avi.setVisibility(View.GONE);
            recyclerview_audio_list.setVisibility(View.VISIBLE);
            // An empty list, including the null-cursor case, shows the empty text instead of the
            // grid. Every load builds a new adapter.
            if (audio_array.size() > 0){
                recyclerview_audio_list.setVisibility(View.VISIBLE);
                emty_text.setVisibility(View.GONE);

                ringtoneAdapter = new RingtoneAdapter(RingtoneListActivity.this, audio_array);
                recyclerview_audio_list.setAdapter(ringtoneAdapter);

            }else{
                recyclerview_audio_list.setVisibility(View.GONE);
                emty_text.setVisibility(View.VISIBLE);
            }
        }
    }

    private ArrayList<RingtoneClass> listAllAudio(Context context) {

        String[] proj = {
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};

        // With no selection, every audio row is returned, sorted by title in descending order,
        // e.g. "Zebra" before "Apple".
        Cursor cursor = getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
                        null, null,
                        MediaStore.Audio.Media.TITLE + " DESC");
        ArrayList<RingtoneClass> ringtone = new ArrayList<>();
        ringtone.clear();
        // No cursor (no storage permission, no provider) lists nothing, as an empty one does.
        if (cursor == null) {
            return ringtone;
        }


        // Rows are read by absolute position from 0 to getCount()-1, and the column indexes are
        // looked up again for each row.
        for (int i = 0; i < cursor.getCount(); i++) {

            cursor.moveToPosition(i);

            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

            RingtoneClass data = new RingtoneClass();
            data.audio_id = id;
            data.audio_title = name;
            data.audio_duration = duration;
            data.audio_path = path;
            ringtone.add(data);
        }
        // Each row's values have already been copied into plain fields, so closing the cursor here
        // leaves the returned list intact.
        cursor.close();

        return ringtone;
    }
}
