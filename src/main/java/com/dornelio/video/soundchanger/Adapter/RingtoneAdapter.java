/*
 * Binds media-store audio rows to RecyclerView cells and turns a tap into the hosting activity's
 * result. onCreateViewHolder inflates ringtone_item, and the ViewHolder looks up its two text
 * views once. onBindViewHolder fills those views for the row at that position and attaches a click
 * listener that captures that row's RingtoneClass.
 */
package com.dornelio.video.soundchanger.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornelio.video.soundchanger.R;
import com.dornelio.video.soundchanger.VideoViewActivity;
import com.dornelio.video.soundchanger.classes.RingtoneClass;

import java.util.List;

/**
 * One cell per audio with its title and mm:ss duration. Tapping a cell returns its audio_path to
 * the activity's caller with RESULT_OK and closes the list.
 */
public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.ViewHolder> {
    /**
     * The host whose result is set and which is finished on a tap; it is also the inflater's
     * context.
     */
    Activity activity;
    /**
     * Held as given. getItemCount and onBindViewHolder read it directly, so its size sets the
     * number of cells.
     */
    List<RingtoneClass> audio_list;

    public RingtoneAdapter(Activity activity, List<RingtoneClass> audio_list) {
        this.activity = activity;
        this.audio_list = audio_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView rather than the inflater adds the cell to parent,
        // while parent still supplies the layout params.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.ringtone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RingtoneClass audio = audio_list.get(position);
        holder.txt_audio_title.setText(audio.audio_title);
        // audio_duration is in milliseconds; for example, 3000 is shown as 00:03, as the editor
        // test expects.
        holder.txt_audio_duration.setText(VideoViewActivity.formatTimeUnit(audio.audio_duration));
        // The listener is set again on every bind, so a recycled cell always returns the row it
        // now shows. audio is final so the anonymous class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("audio_path", audio.audio_path);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return audio_list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_audio_title;
        TextView txt_audio_duration;

        ViewHolder(View itemView) {
            super(itemView);
            txt_audio_title = (TextView) itemView.findViewById(R.id.txt_audio_title);
            txt_audio_duration = (TextView) itemView.findViewById(R.id.txt_audio_duration);
        }
    }
}
