/*
 * Checks the main screen's four bottom tabs: selecting each tab must move the ViewPager to the
 * same index, resume and show the page of the matching class, and swap that tab's custom icon and
 * text to their selected look while every other tab shows its normal look. Icons are compared by
 * the drawable resource they were loaded from, and colours by resolved colour ints. A final
 * recreation checks that the home page holds exactly one PdfToolFragment child.
 */
package com.valtavio.pdf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ui.fragment.FilesFragment;
import com.valtavio.pdf.ui.fragment.MineFragment;
import com.valtavio.pdf.ui.fragment.PdfFragment;
import com.valtavio.pdf.ui.fragment.PdfToolFragment;
import com.valtavio.pdf.ui.fragment.ToolFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static int icon(TabLayout.Tab tab) {
        ImageView iv = tab.getCustomView().findViewById(R.id.imageview);
        // The shadow records the resource id a drawable was created from, so icons can be compared
        // as R.drawable ids and not as bitmaps.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    private static int textColor(TabLayout.Tab tab) {
        return ((TextView) tab.getCustomView().findViewById(R.id.textview)).getCurrentTextColor();
    }

    @Test
    public void eachTabShowsItsPageAndChangesLook() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.tabLayout;
        ViewPager pager = main.viewPager;
        // Resolved to ints because getCurrentTextColor returns a colour value, not a resource id.
        int selected = ContextCompat.getColor(main, R.color.tab_selected_color);
        int normal = ContextCompat.getColor(main, R.color.tab_normal_color);
        String[] titles = {"首页", "工具", "文件", "我的"};
        // These arrays share their indices with the tab positions: index i gives tab i's title,
        // page class and icons.
        Class<?>[] pages = {PdfFragment.class, ToolFragment.class, FilesFragment.class, MineFragment.class};
        int[] on = {R.drawable.tab_home_selected, R.drawable.tab_tool_selected,
                R.drawable.tab_history_selected, R.drawable.tab_mine_selected};
        int[] off = {R.drawable.tab_home_normal, R.drawable.tab_tool_normal,
                R.drawable.tab_history_normal, R.drawable.tab_mine_normal};

        assertEquals(4, tabs.getTabCount());
        // Before any tap, tab 0 must already show its selected icon.
        assertEquals(on[0], icon(tabs.getTabAt(0)));
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            tab.select();
            // The tab listener and the page switch run on the main looper; without idling, the
            // asserts would see the old page.
            ShadowLooper.idleMainLooper();
            assertEquals(titles[i], ((TextView) tab.getCustomView().findViewById(R.id.textview)).getText());
            assertEquals(i, pager.getCurrentItem());
            Fragment page = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getClass() == pages[tab.getPosition()]).findFirst().get();
            // isShown also needs every ancestor to be visible and attached, so a page that is
            // resumed but sits off screen fails here.
            assertTrue(page.isResumed() && page.getView().isShown());
            assertEquals(on[i], icon(tab));
            assertEquals(selected, textColor(tab));
            // Every other tab must be back to its normal icon and colour, which checks that the
            // previous selection was undone.
            for (int j = 0; j < 4; j++) {
                if (j != i) {
                    assertEquals(off[j], icon(tabs.getTabAt(j)));
                    assertEquals(normal, textColor(tabs.getTabAt(j)));
                }
            }
        }

        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get(); // e.g. a rotation
        ShadowLooper.idleMainLooper();
        PdfFragment home = (PdfFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PdfFragment).findFirst().get();
        // A count of 1 catches a home page that, after recreation, adds a fresh PdfToolFragment
        // next to the restored one.
        assertEquals(1, home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof PdfToolFragment).count());
    }
}
