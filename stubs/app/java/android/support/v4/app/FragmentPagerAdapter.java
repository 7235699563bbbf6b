// Stand-in for the Android support library's FragmentPagerAdapter (not served here): adds/removes page fragments through the framework FragmentManager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fm;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        fm.getFrameworkFragmentManager().beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the fragment outright, unlike the support library, which only detaches it and
        // reattaches it later.
        fm.getFrameworkFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
