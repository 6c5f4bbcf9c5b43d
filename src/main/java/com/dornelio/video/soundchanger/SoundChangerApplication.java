/*
 * Calls FastSave.init once per process in Application.onCreate, which runs before any activity or
 * receiver.
 */
package com.dornelio.video.soundchanger;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Sets up FastSave before any screen calls FastSave.getInstance().
 */
public class SoundChangerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
