// Stand-in for the Android support library's ViewPager (not served here): shows the current page only, no swiping.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    private final List<OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private final List<OnAdapterChangeListener> adapterChangeListeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int currentItem;
    private Object currentObject;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getId() == View.NO_ID) setId(View.generateViewId());
    }

    public void setAdapter(PagerAdapter newAdapter) {
        PagerAdapter old = adapter;
        if (old != null) {
            if (currentObject != null) old.destroyItem(this, currentItem, currentObject);
            old.viewPager = null;
        }
        adapter = newAdapter;
        currentItem = 0;
        currentObject = null;
        if (adapter != null) {
            adapter.viewPager = this;
            // Only page 0 is built, without the offscreen neighbours the library's ViewPager also
            // keeps.
            if (adapter.getCount() > 0) currentObject = adapter.instantiateItem(this, 0);
        }
        for (OnAdapterChangeListener l : new ArrayList<>(adapterChangeListeners)) l.onAdapterChanged(this, old, newAdapter);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // An out-of-range item is ignored here, where the library clamps it to the first or last
        // page; smoothScroll is ignored, and onPageScrolled and onPageScrollStateChanged are never
        // called.
        if (adapter == null || item == currentItem || item < 0 || item >= adapter.getCount()) return;
        if (currentObject != null) adapter.destroyItem(this, currentItem, currentObject);
        currentItem = item;
        currentObject = adapter.instantiateItem(this, item);
        for (OnPageChangeListener l : new ArrayList<>(pageChangeListeners)) l.onPageSelected(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListeners.remove(listener);
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        adapterChangeListeners.add(listener);
    }

    void dataSetChanged() {
        if (currentObject != null) {
            if (adapter.getItemPosition(currentObject) != PagerAdapter.POSITION_NONE) return;
            adapter.destroyItem(this, currentItem, currentObject);
            currentObject = null;
        }
        int count = adapter.getCount();
        if (count == 0) return;
        currentItem = Math.min(currentItem, count - 1);
        currentObject = adapter.instantiateItem(this, currentItem);
    }
}
