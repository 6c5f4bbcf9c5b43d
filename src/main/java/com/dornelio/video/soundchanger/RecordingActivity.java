/*
 * Couples a MediaRecorder to video playback, with the recorder field doubling as the state flag:
 * it is null when idle and set while a take runs. The first tap of the record button starts
 * recording into record.m4a in the cache and plays the video from the start. StopRecording is
 * reached from either the button or the completion listener. It hands the video path and the
 * recording to SaveWork with the title RecordVideo.
 */
package com.dornelio.video.soundchanger;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.dornelio.video.soundchanger.classes.LittlePrincessHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;

/**
 * Records the user's voice while the video plays. The record button again, or the video's end,
 * stops it and saves the video with the recording as its sound.
 */
public class RecordingActivity extends Activity {
    VideoView videoView;
    Button btn_record;
    AVLoadingIndicatorView avi;
    MediaRecorder recorder;
    String video_path;
    /**
     * One fixed cache path, so every take uses the same file.
     */
    File record_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        videoView = (VideoView) findViewById(R.id.videoView);
        btn_record = (Button) findViewById(R.id.btn_record);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        video_path = getIntent().getStringExtra("videopath");
        record_file = new File(getCacheDir(), "record.m4a");
        videoView.setVideoPath(video_path);
        // Playback reaching the end stops the take, so recording does not run past the video.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                StopRecording();
            }
        });
    }

    /**
     * Toggles on recorder: null means idle, so a tap starts a take; otherwise the tap stops it and
     * saves.
     */
    public void Record_Click(View v) {
        if (recorder == null) {
            StartRecording();
        } else {
            StopRecording();
        }
    }

    private void StartRecording() {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(record_file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            recorder = null;
            return;
        }
        // The video starts from position 0 only after recording has begun, so voice and picture
        // start together.
        videoView.seekTo(0);
        videoView.start();
        btn_record.setText(R.string.stop);
    }

    private void StopRecording() {
        // Either the button or the completion listener may come first; the later call finds
        // recorder null and returns.
        if (recorder == null) {
            return;
        }
        recorder.stop();
        recorder.release();
        recorder = null;
        videoView.pause();
        // Stays disabled, so no new take can start while SaveWork runs; SaveWork then finishes the
        // activity.
        btn_record.setEnabled(false);

        new LittlePrincessHelper.SaveWork(this, avi).execute(video_path, record_file.getAbsolutePath(), "RecordVideo");
    }
}
