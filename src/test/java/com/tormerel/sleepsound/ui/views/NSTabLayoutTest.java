/*
 * Checks two tab strips bound to a ViewPager, each putting one tab per page into the ViewGroup
 * that is its first child. NSTabCustomLayout shows icon tabs and NSTabTempLayout shows text tabs.
 * Each test sets an adapter, attaches a layout, then moves between pages by clicking a tab or by
 * setting the pager. It checks that exactly the matching tab shows as selected. A new test
 * instance builds a fresh activity and pager, and setUp shows the pager and initialises
 * MusicPlayerManager.
 */
package com.tormerel.sleepsound.ui.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormerel.sleepsound.MusicPlayerManager;
import com.tormerel.sleepsound.R;
import com.tormerel.sleepsound.ui.intro_premium.PremiumPagerAdapter;
import com.tormerel.sleepsound.ui.sound_list.SoundCategoryPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NSTabLayoutTest {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    ViewPager pager = new ViewPager(activity);

    @Before
    public void setUp() {
        activity.setContentView(pager);
        MusicPlayerManager.getInstance().init(activity);
    }

    boolean selected(ViewGroup tabs, int i) {
        // A tab counts as selected when its ivCategory view is selected.
        return tabs.getChildAt(i).findViewById(R.id.ivCategory).isSelected();
    }

    @Test
    public void customTabsShowOneIconPerPageFollowThePageAndNoneBeyondTheIcons() {
        pager.setAdapter(new SoundCategoryPagerAdapter(activity.getSupportFragmentManager(), 1));
        NSTabCustomLayout layout = new NSTabCustomLayout(activity);
        layout.setViewPager(pager);
        ViewGroup tabs = (ViewGroup) layout.getChildAt(0);
        // Five pages give five icon tabs, the first selected at start.
        assertEquals(5, tabs.getChildCount());
        assertTrue(selected(tabs, 0));
        // A tab click moves the pager, and a pager move moves the selection, each leaving the
        // former tab unselected.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(selected(tabs, 3) && !selected(tabs, 0));
        pager.setCurrentItem(1);
        assertTrue(selected(tabs, 1) && !selected(tabs, 3));

        // With six pages, one more than the five icon tabs above, the strip is expected to stay
        // empty rather than show five.
        pager.setAdapter(new SoundCategoryPagerAdapter(activity.getSupportFragmentManager(), 1) {
            @Override
            public int getCount() {
                return 6;
            }
        });
        layout = new NSTabCustomLayout(activity);
        layout.setViewPager(pager);
        assertEquals(0, ((ViewGroup) layout.getChildAt(0)).getChildCount());
    }

    int background(ViewGroup tabs, int i) {
        // The resource id the label's background was created from, telling the selected background
        // from the normal one.
        return shadowOf(tabs.getChildAt(i).findViewById(R.id.tvLabelDashTab).getBackground()).getCreatedFromResId();
    }

    @Test
    public void textTabsTakeThePageTitlesFollowThePageAndRebuildOnANewAdapter() {
        pager.setAdapter(new PremiumPagerAdapter(activity.getSupportFragmentManager()));
        NSTabTempLayout layout = new NSTabTempLayout(activity);
        layout.setViewPager(pager);
        ViewGroup tabs = (ViewGroup) layout.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        // Labels come from the adapter's page titles, so the third tab reads "Page 2".
        assertEquals("Page 2", ((TextView) tabs.getChildAt(2).findViewById(R.id.tvLabelDashTab)).getText().toString());
        assertEquals(R.drawable.bg_tab_pager_selected, background(tabs, 0));
        pager.setCurrentItem(2);
        assertEquals(R.drawable.bg_tab_pager_selected, background(tabs, 2));
        assertEquals(R.drawable.bg_tab_pager_normal, background(tabs, 0));

        // Setting a new adapter on the same pager rebuilds the existing tabs group in place, with
        // five tabs and the first selected, and no new setViewPager call.
        pager.setAdapter(new SoundCategoryPagerAdapter(activity.getSupportFragmentManager(), 1));
        assertEquals(5, tabs.getChildCount());
        assertEquals(R.drawable.bg_tab_pager_selected, background(tabs, 0));
    }
}
