/*
 * Shows a horizontally scrolling strip of icon tabs bound to a ViewPager, with one tab per page.
 * Construction builds an empty horizontal container, and setViewPager then fills it from the
 * adapter, picking icons from the fixed array by page index and registering this view as the
 * pager's page listener. Tapping a tab moves the pager, and each page selection comes back through
 * onPageSelected, which scrolls the strip and moves the selected state from the old tab's icon to
 * the new one. selectedTab and lastPage hold that shared state, and -1 in either means nothing
 * selected or scrolled yet.
 */
package com.tormerel.sleepsound.ui.views;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormerel.sleepsound.R;

public class NSTabCustomLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Only child of this scroll view; its children are the tab views in page order, so a child
     * index equals its page index.
     */
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    /**
     * lastPage is the last page handled by onPageSelected and selectedTab is the tab whose icon is
     * selected; populateTabs resets both to -1.
     */
    private int lastPage, firstPageIndex, pageStep, selectedTab;

    /**
     * Screen info
     */
    private int screenWidth;
    private int screenHeight;
    private NSTabCustomListener listener;
    /**
     * Icons indexed by page; populateTabs builds tabs only when the adapter has at most this many
     * pages, five here.
     */
    int[] tabIcons;

    public NSTabCustomLayout(Context context) {
        super(context);
        lastPage = -1;
        firstPageIndex = 0;
        pageStep = 1;
        selectedTab = -1;
        initViews();
    }

    public NSTabCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastPage = -1;
        firstPageIndex = 0;
        pageStep = 1;
        selectedTab = -1;
        initViews();
    }

    public NSTabCustomLayout(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        lastPage = -1;
        firstPageIndex = 0;
        pageStep = 1;
        selectedTab = -1;
        initViews();
    }

    public void setNsTabCustomListener(NSTabCustomListener nsTabCustomListener) {
        this.listener = nsTabCustomListener;
    }

    public static interface NSTabCustomListener {
    }

    public void initViews() {
        // Lets the tab container draw into this view's padding instead of being clipped at it.
        setClipToPadding(false);
        // get width and height screen
        getWidthAndHeightScreen();

        // linear layout
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabContainer.setLayoutParams(layoutParams);
        // The container has to be the single child, because a HorizontalScrollView hosts only one
        // direct child.
        addView(tabContainer);

        tabIcons = new int[]{
                R.drawable.selector_category_water,
                R.drawable.selector_category_nature,
                R.drawable.selector_category_city,
                R.drawable.selector_category_yoga,
                R.drawable.selector_category_device
        };
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;

        // Tabs are built here only if the adapter is already set; the listener registered below
        // has an empty body.
        if (this.viewPager.getAdapter() != null) {
            populateTabs();
        }

        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            }
        });
    }

    private void populateTabs() {
        try {
            if (viewPager.getAdapter() != null) {
                lastPage = -1;
                selectedTab = -1;
                // Clearing first makes repeated calls rebuild the strip instead of appending to
                // it.
                tabContainer.removeAllViews();
                int count = viewPager.getAdapter().getCount();
                int length = tabIcons.length;
                // only as many tabs as there are icons
                if (length < count) {
                    // With more pages than icons, for example six pages and five icons, the method
                    // stops here, so the strip stays empty and this view is not registered as page
                    // listener.
                    return;
                }

                for (int i = 0; i < count; i++) {
                    String tabTitle = "";
                    if (viewPager.getAdapter().getPageTitle(i) != null)
                        tabTitle = viewPager.getAdapter().getPageTitle(i).toString();
                    tabContainer.addView(createTabView(i, tabIcons[i]));
                }

                tabContainer.setFocusable(false);

                // Removing before adding keeps this view registered only once when tabs are
                // rebuilt.
                viewPager.removeOnPageChangeListener(this);
                viewPager.addOnPageChangeListener(this);
                // Starts on page 0 and marks its icon directly, so the highlight does not depend
                // on onPageSelected being dispatched for this call.
                viewPager.setCurrentItem(0);
                selectTab(0);
            }
        } catch (Exception e) {
            // An exception while building, such as a layout without ivCategory, is only printed,
            // and the strip keeps the tabs added so far.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private View createTabView(int i, int resId) {
        // Inflated against this view for its layout params but not attached; the caller adds it to
        // tabContainer.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_category, this,
                false);
        // The tag carries the page index, so the click handler can read which page to open.
        v.setTag(i);

        ImageView ivCategory = v.findViewById(R.id.ivCategory);
        ivCategory.setImageResource(resId);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smooth-scrolls the pager; the resulting onPageSelected call updates the
                // highlight and the strip position.
                viewPager.setCurrentItem((Integer) v.getTag(), true);
            }
        });
        return v;
    }

    private void getWidthAndHeightScreen() {
        Display display = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Full display size in pixels, read from the default display's metrics.
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            int totalTabs = viewPager.getAdapter().getCount();
            View selectedChild = tabContainer.getChildAt(position);
            // Target scroll is one tab width for each page before the previous one, assuming equal
            // tab widths: width 200 px at position 3 gives 200 × 2 = 400, and position 0 gives
            // -200, which the scroll view clamps to 0 when scrollX is set.
            int scrollPos = (selectedChild.getWidth() * (position - 1));
            if (lastPage != -1) {
                // The last page scrolls 1.5 times as far, for example 600 instead of 400 when it
                // is page 3 of 4; while lastPage is -1, as after populateTabs, no animation runs.
                ObjectAnimator.ofInt(this, "scrollX", position == (totalTabs - 1) ? (int) (scrollPos * 1.5) : scrollPos).setDuration(600).start();
            }

            lastPage = position;
            selectTab(position);
        } catch (Exception e) {
            // A position without a matching tab child fails inside this block and is only printed.
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void selectTab(int tabPosition) {
        // Reselecting the current tab changes nothing.
        if (tabPosition == this.selectedTab) {
            return;
        }

        if (this.selectedTab != -1) {
            // unselect selected tab
            View oldTab = this.tabContainer.getChildAt(this.selectedTab);
            if (oldTab != null) {
                ImageView ivCategory = oldTab.findViewById(R.id.ivCategory);
                ivCategory.setSelected(false);
            }
        }

        // Requires a child at tabPosition, as the result is used without a null check.
        View newTab = this.tabContainer.getChildAt(tabPosition);
        ImageView ivCategory = newTab.findViewById(R.id.ivCategory);
        // setSelected switches the icon's selected state, which state-dependent drawables reflect.
        ivCategory.setSelected(true);

        this.selectedTab = tabPosition;
    }
}
