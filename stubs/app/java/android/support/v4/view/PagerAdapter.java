// Stand-in for the Android support library's PagerAdapter (not served here): the adapter contract used by the stand-in ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    ViewPager viewPager;

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /**
     * The one ViewPager holding this adapter is told directly; the library's PagerAdapter notifies
     * its registered DataSetObservers instead.
     */
    public void notifyDataSetChanged() {
        if (viewPager != null) viewPager.dataSetChanged();
    }
}
