/*
 * Shows one category's sounds as icons taken from the shared MusicPlayerManager, highlighted when
 * a sound is in its playing list, and reports taps to the host activity through
 * CustomSoundListener. The category id travels in the arguments bundle set by newInstance, so a
 * fragment the system recreates keeps it. The icons are a snapshot made in onViewCreated and do
 * not change until the view is built again.
 */
package com.tormerel.sleepsound.ui.sound_list.sound_temp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormerel.sleepsound.MusicPlayerManager;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.model.SoundCustom;
import com.tormerel.sleepsound.model.SoundMusic;

import java.util.List;

public class CustomSoundFragment extends Fragment {

    public static CustomSoundFragment newInstance(int categoryID) {
        CustomSoundFragment fragment = new CustomSoundFragment();
        Bundle args = new Bundle();
        args.putInt("category", categoryID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_sound, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout soundList = view.findViewById(R.id.lnSound);
        int categoryID = getArguments().getInt("category");
        // Fetched once; membership is tested with contains, so it relies on SoundMusic's equals.
        List<SoundMusic> playing = MusicPlayerManager.getInstance().getPlayingMusics();
        for (SoundMusic music : MusicPlayerManager.getInstance().getPlayers().keySet()) {
            if (music.getCategoryID() != categoryID) {
                continue;
            }
            final SoundCustom custom = new SoundCustom();
            custom.setSoundMusic(music);
            custom.setPlay(playing.contains(music));
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(custom.isPlay() ? music.getIconSelected() : music.getIcon());
            // The host is cast at tap time, so an activity that does not implement
            // CustomSoundListener throws ClassCastException on the first tap.
            icon.setOnClickListener(v -> ((CustomSoundListener) getActivity()).onCustomSoundSelected(custom));
            soundList.addView(icon);
        }
    }

    public interface CustomSoundListener {
        void onCustomSoundSelected(SoundCustom custom);
    }
}
