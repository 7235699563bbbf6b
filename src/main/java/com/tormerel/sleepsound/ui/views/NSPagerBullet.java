/*
 * Stacks a ViewPager over a centered row of square page bullets, both created in code by
 * initViews. updateBullets clears and rebuilds the bullet row, and it runs when a page is selected
 * and when the colors are changed. setAdapter and addOnPageChangeListener only pass through to the
 * inner pager. The current page's bullet takes the selected color and every other bullet takes the
 * unselected color.
 */
package com.tormerel.sleepsound.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class NSPagerBullet extends LinearLayout {

    private ViewPager viewPager;
    private LinearLayout bulletContainer;
    private int selectedColor = Color.DKGRAY;
    private int unselectedColor = Color.GRAY;

    public NSPagerBullet(Context context) {
        super(context);
        initViews();
    }

    public NSPagerBullet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        viewPager = new ViewPager(getContext());
        // Height 0 with weight 1 lets the pager take all the height the bullet row leaves over.
        addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // bullets under the pager, one per page
        bulletContainer = new LinearLayout(getContext());
        bulletContainer.setGravity(Gravity.CENTER);
        addView(bulletContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateBullets();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setIndicatorTintColorScheme(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        updateBullets();
    }

    public void updateBullets() {
        // Rebuilding from empty keeps one bullet per page even after the page count changes.
        bulletContainer.removeAllViews();
        // With no adapter yet, the row stays empty.
        if (viewPager.getAdapter() == null) {
            return;
        }
        // Eight density-independent pixels in device pixels: at density 2.0 each bullet is 16 px
        // square, with 8 px side margins and 16 px above and below.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View bullet = new View(getContext());
            bullet.setBackgroundColor(i == viewPager.getCurrentItem() ? selectedColor : unselectedColor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            bulletContainer.addView(bullet, params);
        }
    }
}
