/*
 * A plain mutable holder with public fields and no checks; audio_path is the value a tap in the
 * list returns.
 */
package com.dornelio.video.soundchanger.classes;

/**
 * One audio row of the media store, as RingtoneListActivity.listAllAudio reads it. The duration is
 * in milliseconds.
 */
public class RingtoneClass {
    public long audio_id;
    public String audio_title;
    public int audio_duration;
    public String audio_path;
}
