/*
 * Shows a horizontally scrolling strip of text tabs bound to a ViewPager, one per page, labelled
 * with the adapter's page titles. setViewPager builds the tabs from the adapter and rebuilds them
 * whenever the pager's adapter changes, registering this view as the page listener each time. A
 * tap moves the pager, and onPageSelected then animates the strip's scroll position and swaps the
 * label backgrounds between the normal and selected drawables. lastPage and selectedTab carry that
 * state between calls, with -1 meaning none.
 */
package com.tormerel.sleepsound.ui.views;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.animation.ObjectAnimator;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerel.sleepsound.R;

public class NSTabTempLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private LinearLayout tabContainer;
    private ViewPager viewPager;
    /**
     * normalBackground and selectedBackground are drawable resource ids applied to tab labels;
     * lastPage and selectedTab start at -1.
     */
    private int lastPage, normalBackground, selectedBackground, selectedTab;

    /**
     * Screen info
     */
    private int screenWidth;
    private int screenHeight;
    private NSTabTempListener listener;

    public NSTabTempLayout(Context context) {
        super(context);
        lastPage = -1;
        normalBackground = R.drawable.bg_tab_pager_normal;
        selectedBackground = R.drawable.bg_tab_pager_selected;
        selectedTab = -1;
        initViews();
    }

    public NSTabTempLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastPage = -1;
        normalBackground = R.drawable.bg_tab_pager_normal;
        selectedBackground = R.drawable.bg_tab_pager_selected;
        selectedTab = -1;
        initViews();
    }

    public NSTabTempLayout(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        lastPage = -1;
        selectedTab = -1;
        normalBackground = R.drawable.bg_tab_pager_normal;
        selectedBackground = R.drawable.bg_tab_pager_selected;
        initViews();
    }

    public void setNsTabCustomListener(NSTabTempListener nsTabCustomListener) {
        this.listener = nsTabCustomListener;
    }

    public static interface NSTabTempListener {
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
    }

    public void setViewPager(ViewPager vp) {
        this.viewPager = vp;

        if (this.viewPager.getAdapter() != null) {
            populateTabs();
        }

        // Each adapter swap rebuilds the strip; when the new adapter is null, populateTabs skips
        // its work and the previous tabs stay in place.
        vp.addOnAdapterChangeListener((viewPager, oldAdapter, newAdapter) -> populateTabs());
    }

    private void populateTabs() {
        try {
            if (viewPager.getAdapter() != null) {
                lastPage = -1;
                selectedTab = -1;
                // Clearing first makes a rebuild replace the old tabs instead of appending to
                // them.
                tabContainer.removeAllViews();
                int count = viewPager.getAdapter().getCount();

                for (int i = 0; i < count; i++) {
                    // A null page title becomes an empty label.
                    String tabTitle = "";
                    if (viewPager.getAdapter().getPageTitle(i) != null)
                        tabTitle = viewPager.getAdapter().getPageTitle(i).toString();
                    tabContainer.addView(createTabView(i, tabTitle));
                }
                tabContainer.setFocusable(false);

                // Removing before adding keeps this view registered only once across rebuilds.
                viewPager.removeOnPageChangeListener(this);
                viewPager.addOnPageChangeListener(this);
                // Starts on page 0 and highlights its label directly, without relying on an
                // onPageSelected dispatch.
                viewPager.setCurrentItem(0);
                selectTab(0);
            }
        } catch (Exception e) {
            // An exception while building tabs is only printed, and the strip keeps the tabs added
            // so far.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private View createTabView(int i, String name) {
        // Inflated against this view for its layout params but not attached; the caller adds it to
        // tabContainer.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_wallet, this,
                false);
        v.setTag(i);

        TextView tvLabel = v.findViewById(R.id.tvLabelDashTab);
        tvLabel.setText(name);
        // The tag holds the page index, which the click handler reads to smooth-scroll the pager
        // to that page.
        v.setOnClickListener(tab -> viewPager.setCurrentItem((Integer) tab.getTag(), true));
        return v;
    }

    private void getWidthAndHeightScreen() {
        Display display = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // Full display size in pixels, read from the default display's metrics.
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
            // widths: width 150 px at position 2 gives 150 × 1 = 150, and position 0 gives a
            // negative value, which the scroll view clamps to 0.
            int scrollPos = (selectedChild.getWidth() * (position - 1));
            if (lastPage != -1) {
                // The last page scrolls 1.5 times as far, for example 450 instead of 300 at
                // position 3 of 4; no animation runs while lastPage is -1.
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
                TextView txtLabel = oldTab
                        .findViewById(R.id.tvLabelDashTab);
                // Restores the normal background on the previously selected label if that tab
                // still exists.
                txtLabel.setBackgroundResource(normalBackground);
            }
        }

        // Requires a child at tabPosition, as the result is used without a null check.
        View newTab = this.tabContainer.getChildAt(tabPosition);
        TextView txtLabel = newTab
                .findViewById(R.id.tvLabelDashTab);
        txtLabel.setBackgroundResource(selectedBackground);

        this.selectedTab = tabPosition;
    }
}
