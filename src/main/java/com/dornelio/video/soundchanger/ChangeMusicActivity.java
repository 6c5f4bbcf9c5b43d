/*
 * Opens the audio list once on first creation. On a successful pick, it hands SaveWork the video
 * path from its own intent and the picked audio_path, under the title MusicVideo, with the spinner
 * shown while saving.
 */
package com.dornelio.video.soundchanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornelio.video.soundchanger.classes.LittlePrincessHelper;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Lets the user pick a sound from RingtoneListActivity and saves the video with that sound in
 * place of its own. A cancelled list closes this screen.
 */
public class ChangeMusicActivity extends Activity {
    int REQUESTCODE_PICK_AUDIO = 2;
    AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_work);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // Only on a fresh start: after recreation, the earlier request's result still arrives in
        // onActivityResult, so starting the list again would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, RingtoneListActivity.class), REQUESTCODE_PICK_AUDIO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancel, finishes the screen. data is read only on
        // RESULT_OK, where the list always supplies audio_path.
        if (requestCode == REQUESTCODE_PICK_AUDIO && resultCode == RESULT_OK) {
            new LittlePrincessHelper.SaveWork(this, avi).execute(getIntent().getStringExtra("videopath"),
                    data.getStringExtra("audio_path"), "MusicVideo");
        } else {
            finish();
        }
    }
}
