/*
 * Starts the save as soon as the screen is created. It passes a null sound, so SaveVideo adds no
 * audio, and uses the title MuteVideo; SaveWork then opens the result and finishes this activity.
 */
package com.dornelio.video.soundchanger;

import android.app.Activity;
import android.os.Bundle;

import com.dornelio.video.soundchanger.classes.LittlePrincessHelper;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Saves a copy of the video with its video track(s) only.
 */
public class MuteVideoActivity extends Activity {
    AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_work);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        new LittlePrincessHelper.SaveWork(this, avi).execute(getIntent().getStringExtra("videopath"), null, "MuteVideo");
    }
}
