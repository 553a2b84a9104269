/*
 * Checks under Robolectric that a TabbedFragment subclass builds one tab and one pager page for
 * each Item handed to setupTabs, styles the tabs' custom views from tabConfig, and restyles them
 * when the selection moves. The nested fragments set tabConfig in setupFloatingButton and supply
 * their pages in onRetry. show attaches a fragment to a fresh activity and drains the main looper
 * before any assertion, so work posted during attachment has already run.
 */
package nitin.thecrazyprogrammer.fragment;

import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nitin.thecrazyprogrammer.item.Item;
import nitin.thecrazyprogrammer.item.TabConfig;
import nitin.thecrazyprogrammer.videoplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabbedFragmentTest {
    /** Styles its tabs in setupFloatingButton and loads two pages in onRetry, as a subclass does. */
    public static class Tabs extends TabbedFragment {
        @Override
        protected void setupFloatingButton() {
            // These are the settings the first test checks: the selected tab is yellow at 1.5x
            // scale, and the others are gray at normal scale.
            tabConfig.tabStyle = TabConfig.TabStyle.TAB_STYLE_IMAGE_WITH_TEXT;
            tabConfig.unselectedTextColor = Color.GRAY;
            tabConfig.selectedTextColor = Color.YELLOW;
            tabConfig.selectedScale = 1.5F;
        }

        @Override
        protected void onRetry() {
            // Two pages, so the tests expect two tabs and an adapter count of 2. Insertion order
            // fixes position 0 as Songs and position 1 as Albums.
            ArrayList<Item> pages = new ArrayList<>();
            pages.add(new Item("Songs", new Page()));
            pages.add(new Item("Albums", new Page()));
            setupTabs(pages);
        }
    }

    public static class Page extends LoadingFragment {
        @Override
        protected int getContentLayoutResId() {
            return R.layout.recyclerview;
        }

        @Override
        protected void onRetry() {
            // Reports its content loaded on the first retry, with nothing fetched.
            setContentLoaded(true);
        }
    }

    /** Keeps the plain tabs, as the default createCustomTab does. */
    public static class DiyTabs extends Tabs {
        @Override
        protected void setupFloatingButton() {
            // Only the style is set, so colours and scale keep their defaults. The test expects
            // plain tabs whose own text is the title.
            tabConfig.tabStyle = TabConfig.TabStyle.TAB_STYLE_DIY;
        }
    }

    private static <T extends Tabs> T show(T fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and the idle that follows runs anything
        // it posted before the tests read the tabs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void assertTab(TabLayout tabs, int position, String title, int color, float scale) {
        TabLayout.Tab tab = tabs.getTabAt(position);
        // Reads the title and icon from the tab's custom view, so this only suits styles that give
        // tabs a custom view. The delta of 0 makes the scale comparison exact.
        TextView titleView = tab.getCustomView().findViewById(R.id.title);
        assertEquals(title, titleView.getText().toString());
        assertEquals(color, titleView.getCurrentTextColor());
        assertEquals(scale, tab.getCustomView().findViewById(R.id.icon).getScaleX(), 0);
    }

    @Test
    public void tabsAreBuiltAndStyledFromTheTabConfig() {
        Tabs fragment = show(new Tabs());

        TabLayout tabs = fragment.getTabLayout();
        ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        assertEquals(2, tabs.getTabCount());
        assertEquals(2, pager.getAdapter().getCount());
        assertTab(tabs, 0, "Songs", Color.YELLOW, 1.5F);
        assertTab(tabs, 1, "Albums", Color.GRAY, 1.0F);

        // Selecting tab 1 should move the pager and swap the styles: after the idle, position 0
        // turns gray at 1.0 and position 1 turns yellow at 1.5.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTab(tabs, 0, "Songs", Color.GRAY, 1.0F);
        assertTab(tabs, 1, "Albums", Color.YELLOW, 1.5F);
    }

    @Test
    public void loadedTabsReportNoError() {
        assertFalse(show(new Tabs()).hasError);
    }

    @Test
    public void diyTabsWithoutCustomViewsStayPlain() {
        TabLayout tabs = show(new DiyTabs()).getTabLayout();
        assertEquals(2, tabs.getTabCount());
        // With the DIY style the title is expected as the tab's own text rather than inside a
        // custom view.
        assertEquals("Albums", tabs.getTabAt(1).getText());
    }
}
