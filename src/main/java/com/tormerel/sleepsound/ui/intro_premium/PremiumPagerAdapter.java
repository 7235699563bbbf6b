/*
 * Feeds three PremiumImageFragment pages to the intro pager, telling each its zero-based position.
 */
package com.tormerel.sleepsound.ui.intro_premium;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class PremiumPagerAdapter extends FragmentPagerAdapter {
    private static int PAGE_COUNT = 3;

    public PremiumPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when it holds no fragment for the position yet.
        PremiumImageFragment fragment = new PremiumImageFragment();
        fragment.setPageIndex(position);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

}
