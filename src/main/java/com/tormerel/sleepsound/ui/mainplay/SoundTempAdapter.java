/*
 * Adapter for a horizontal list of the sounds in a mix being edited, each row with an icon, a
 * remove button and a volume slider. The adapter holds the list of SoundCustom items by reference,
 * so its owner shares the same object, and every add, remove or replace triggers a full refresh.
 * Binding reads the current volume from MusicPlayerManager and tints the slider by the sound's
 * category; removals and slider moves go to SoundTempListener instead of being applied here.
 */
package com.tormerel.sleepsound.ui.mainplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.tormerel.sleepsound.MusicPlayerManager;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.model.SoundCustom;
import com.tormerel.sleepsound.model.SoundItemPlay;
import com.tormerel.sleepsound.model.SoundMusic;

import java.util.ArrayList;
import java.util.List;

public class SoundTempAdapter extends RecyclerView.Adapter<SoundTempAdapter.SoundTempHolder> {
    private Context context;
    private List<SoundCustom> sounds;
    private SoundTempListener listener;
    private String[] iconColors;
    private static final String TAG = "SoundTempAdapter";

    public SoundTempAdapter(Context context, SoundTempListener listener) {
        this.context = context;
        this.sounds = new ArrayList<>();
        this.listener = listener;
        // Colour strings indexed by category ID, parsed with Color.parseColor during binding.
        this.iconColors = this.context.getResources().getStringArray(R.array.icon_colors);
    }

    public void setSounds(List<SoundCustom> sounds) {
        // Keeps the caller's list object itself, so changes the caller makes to it appear here
        // after the next refresh.
        this.sounds = sounds;
        notifyDataSetChanged();
    }

    public void addSound(SoundCustom custom) {
        // When no list is set, for example after setSounds(null), the sound is ignored.
        if (this.sounds!=null) {
            this.sounds.add(custom);
            notifyDataSetChanged();
        }
    }

    public void removeSound(SoundCustom custom) {
        int found = 0;
        // Removes only the first entry whose sound ID matches, ignoring case, and found tracks its
        // index. Leaving the loop right after remove avoids the ConcurrentModificationException
        // that another step of the for-each iterator would raise.
        for (SoundCustom item:sounds) {
            if (item.getSoundMusic().getSoundMusicID().equalsIgnoreCase(custom.getSoundMusic().getSoundMusicID())) {
                sounds.remove(found);
                break;
            }
            found++;
        }
        notifyDataSetChanged();
    }

    public List<SoundCustom> getSounds() {
        return sounds;
    }

    @Override
    public SoundTempHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_sound_temp, parent, false);
        return new SoundTempHolder(item);
    }

    @Override
    public void onBindViewHolder(SoundTempHolder holder, int position) {
        SoundCustom custom = sounds.get(position);
        SoundMusic music = custom.getSoundMusic();
        if (music!=null) {
            SoundItemPlay play = MusicPlayerManager.getInstance().getPlayItem(music);
            holder.iconView.setImageResource(music.getIconSelected());

            holder.volumeBar.setOnSeekBarChangeListener(null); // a recycled holder still has its former sound's listener
            // Without this, setProgress would fire the old listener and apply this sound's volume
            // to the previous sound.
            holder.volumeBar.setProgress((int) play.getVolume());
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRemove(custom);
                }
            });

            // The slider is tinted only when the category ID indexes into the colour array, and
            // only on API 16 and up; any other slider keeps its current tint.
            if (music.getCategoryID()<iconColors.length) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.volumeBar.getProgressDrawable().setColorFilter(Color.parseColor(iconColors[music.getCategoryID()]), PorterDuff.Mode.SRC_IN);
                    holder.volumeBar.getThumb().setColorFilter(Color.parseColor(iconColors[music.getCategoryID()]), PorterDuff.Mode.SRC_IN);
                }
            }

            // This listener is attached after the progress is set, so only later changes reach it;
            // fromUser is not checked, so every later change, by touch or by code, is reported
            // with the raw progress.
            holder.volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    //update player
                    listener.onVolumeChanged(custom, progress);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }


    /**
     * Stores the three views of one row so that binding does not look them up again.
     */
    public static class SoundTempHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView removeButton;
        SeekBar volumeBar;

        public SoundTempHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.ivSound);
            removeButton = itemView.findViewById(R.id.btnRemoveSound);
            volumeBar = itemView.findViewById(R.id.volumeSeekbar);
        }
    }

    /**
     * The screen that owns the list implements this; the adapter itself never removes items or
     * changes volumes.
     */
    public interface SoundTempListener {
        void onRemove(SoundCustom custom);
        void onVolumeChanged(SoundCustom custom, int progress);
    }
}
