package com.tormerel.sleepsound.ui.sound_list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tormerel.sleepsound.ui.sound_list.sound_temp.CustomSoundFragment;

public class SoundCategoryPagerAdapter extends FragmentPagerAdapter {
    // categories of MusicPlayerManager: 0 rain, 1 forest, 2 city, 3 meditation, 4 picked from the device
    private static int PAGE_COUNT = 5;

    public SoundCategoryPagerAdapter(FragmentManager fm, int behavior) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        return CustomSoundFragment.newInstance(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // the pages show what plays now: build them again on each change
        return POSITION_NONE;
    }
}
