package nitin.thecrazyprogrammer.fragment;

import android.annotation.SuppressLint;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.adapter.TabPagerAdapter;
import nitin.thecrazyprogrammer.item.Item;
import nitin.thecrazyprogrammer.item.TabConfig;
import nitin.thecrazyprogrammer.item.TabConfig.TabStyle;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * <p>
 * <b>Pass Item with data loaded into its constructor and then pass the arraylist to {@link #setupTabs(ArrayList)}</b>
 * </p>
 * You can use {@link #getTabLayout()} to get tab instance.
 * <p>
 * You can also use {@link #createCustomTab(Item)}
 * </p>
 * <p>
 * Style Tabs using {@link #tabConfig}
 * </p>
 */
public abstract class TabbedFragment extends LoadingFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FloatingActionButton fab;
    // The listeners of the last setupTabs call, removed when it runs again
    private TabLayout.OnTabSelectedListener tabListener;
    private ViewPager.OnPageChangeListener pageListener;

    protected TabConfig tabConfig;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.tabbed_fragment;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onInitView(View rootView) {
        // The parent inflates tabbed_fragment into the loading layout, so the ViewPager and
        // TabLayout can be found only after this call.
        super.onInitView(rootView);

        // A new TabConfig is made on every view creation. setupFloatingButton runs after this and
        // before the colours below are applied, so changes it makes to tabConfig take effect.
        tabConfig = new TabConfig(getContext());

        // initialize members
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        setupFloatingButton();
        tabLayout.setBackgroundColor(tabConfig.backgroundColor);
        tabLayout.setTabTextColors(tabConfig.unselectedTextColor, tabConfig.selectedTextColor);
        tabLayout.setSelectedTabIndicatorColor(tabConfig.indicatorColor);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        // load data and show tabs
        setupTabs(tabConfig.items);
        // setupTabs marks the content loaded. reload() then shows the spinner and calls onRetry,
        // so the tabs stay hidden until the subclass signals completion.
        reload();
    }

    /**
     * Sets up the view pager and the tabs for the given items
     *
     * @param items item list containing data loaded by subclass
     */
    protected void setupTabs(final ArrayList<Item> items) {
        setContentLoaded(true);

        // Keeps every page in memory, e.g. 4 items give a limit of 3. With 0 or 1 items the value
        // is below 1, and ViewPager then uses 1.
        viewPager.setOffscreenPageLimit(items.size() - 1);

        // Uses the host activity's fragment manager, so the host must be an AppCompatActivity.
        viewPager.setAdapter(new TabPagerAdapter(((AppCompatActivity) getContext()).getSupportFragmentManager(), items));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeOnTabSelectedListener(tabListener);
        viewPager.removeOnPageChangeListener(pageListener);
        tabLayout.addOnTabSelectedListener(tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateTabStyles(tab.getPosition(), items);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int pixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position, items);
            }
        });
        // setupWithViewPager has already created one tab per adapter page. addTab only puts custom
        // views on those tabs by index, so it must run after that call.
        for (int i = 0; i < items.size(); i++) {
            addTab(items.get(i), i);
        }
        // Styles the first tab as selected from the start. An empty list is skipped.
        if (items.size() > 0) {
            updateTabStyles(0, items);
        }
    }

    /**
     * Arranges tabs according to the given gravity
     *
     * @param gravity gravity of the tabs
     */
    private void setTabGravity(TabConfig.TabGravity gravity) {
        if (gravity == null) return;
        switch (gravity) {
            case TABS_GRAVITY_BOTTOM:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tabLayout.setLayoutParams(params);
                RelativeLayout.LayoutParams vpParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                vpParams.addRule(RelativeLayout.ABOVE, R.id.tabLayout);
                viewPager.setLayoutParams(vpParams);
                break;
            default:
                break;
        }
    }

    /**
     * Creates default tab for tab layout based on {@link #tabConfig} params
     *
     * @param tab
     * @param position
     */
    private void addTab(Item tab, int position) {

        TabStyle tabStyle = tabConfig.tabStyle;
        // For the simple style or no style, the plain tabs from setupWithViewPager are kept.
        if (tabStyle == null || tabStyle == TabStyle.TAB_STYLE_SIMPLE) return;

        View customView = null;

        switch (tabStyle) {
            case TAB_STYLE_IMAGE_ONLY:
                customView = View.inflate(getContext(), R.layout.item_tab_with_image, null);
                ((ImageView) customView.findViewById(R.id.icon)).setImageResource(tab.getIconResId());
                break;
            case TAB_STYLE_IMAGE_WITH_TEXT:
                customView = View.inflate(getContext(), R.layout.item_tab_with_image_and_text, null);
                ImageView iconView = (ImageView) customView.findViewById(R.id.icon);
                TextView titleView = (TextView) customView.findViewById(R.id.title);
                iconView.setImageResource(tab.getIconResId());
                titleView.setText(tab.getTitle());
                break;
            case TAB_STYLE_DIY:
                customView = createCustomTab(tab);
                break;
            default:
                break;
        }
        // A null view, for example the default createCustomTab result, leaves the plain tab in
        // place.
        if (customView == null) return;
        customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tabLayout.getTabAt(position).setCustomView(customView);
    }

    /**
     * Style Unselected Tab Icon based on config
     *
     * @param position
     */
    @SuppressLint("ResourceAsColor")
    protected void styleTabUnselected(int position) {
        ((ImageView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.icon)).
                setColorFilter(tabConfig.unselectedIconColor);
        if (tabConfig.tabStyle == TabStyle.TAB_STYLE_IMAGE_WITH_TEXT) {
            ((TextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.title))
                    .setTextColor(tabConfig.unselectedTextColor);
        }
        // Resets the scale to 1.0, so a tab that was selected shrinks back.
        tabLayout.getTabAt(position).getCustomView()
                .findViewById(R.id.icon).setScaleY(1.0F);
        tabLayout.getTabAt(position).getCustomView()
                .findViewById(R.id.icon).setScaleX(1.0F);
    }

    /**
     * Style Selected Tab Icon based on config
     *
     * @param position
     */
    @SuppressLint("ResourceAsColor")
    protected void styleTabSelected(int position) {
        ((ImageView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.icon)).
                setColorFilter(tabConfig.selectedIconColor);
        if (tabConfig.tabStyle == TabStyle.TAB_STYLE_IMAGE_WITH_TEXT) {
            ((TextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.title))
                    .setTextColor(tabConfig.selectedTextColor);
        }
        // The same factor is applied to both axes, e.g. 1.2 makes the icon 20% larger.
        tabLayout.getTabAt(position).getCustomView()
                .findViewById(R.id.icon).setScaleY(tabConfig.selectedScale);
        tabLayout.getTabAt(position).getCustomView()
                .findViewById(R.id.icon).setScaleX(tabConfig.selectedScale);
    }

    /**
     * Check type of tab style and update selected tab based on its position
     *
     * @param position
     */
    private void updateTabStyles(int position, ArrayList<Item> items) {
        // For the other styles, every custom view must contain a view with the icon id. The title
        // id is also needed for the image-with-text style.
        if (tabConfig.tabStyle == null || tabConfig.tabStyle == TabStyle.TAB_STYLE_SIMPLE)
            return;
        // Restyles every tab on each selection, so exactly one tab carries the selected look.
        for (int i = 0; i < items.size(); i++) {
            // A tab left plain, e.g. by a null createCustomTab, has no custom view to style.
            if (tabLayout.getTabAt(i).getCustomView() == null) continue;
            if (i == position) {
                // current selected tab
                styleTabSelected(i);
            } else {
                styleTabUnselected(i);
            }
        }
    }

    /**
     * Gets tab layout instance
     *
     * @return tab layout
     */
    public TabLayout getTabLayout() {
        return this.tabLayout;
    }

    /**
     * Override this method to make a custom tab layout and add it to tab layout
     *
     * @return custom tab view
     */
    protected View createCustomTab(Item item) {
        // Returning null keeps the plain tab for this item.
        return null;
    }

    /**
     * Set up the floating action button
     */
    protected abstract void setupFloatingButton();
}
