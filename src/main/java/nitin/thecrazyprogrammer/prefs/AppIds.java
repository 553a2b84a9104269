package nitin.thecrazyprogrammer.prefs;

import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Resource ids used by the base activities, adapters and fragments.
 */
public final class AppIds {
    public static final class LayoutIds {
        public static final int about_activity = R.layout.about_activity;
        public static final int basic_fragment_activity = R.layout.basic_fragment_activity;
        public static final int collapsing_activity = R.layout.collapsing_activity;
        public static final int item_license = R.layout.item_license;
        public static final int item_tab_with_image = R.layout.item_tab_with_image;
        public static final int item_tab_with_image_and_text = R.layout.item_tab_with_image_and_text;
        public static final int loading_fragment = R.layout.loading_fragment;
        public static final int nav_drawer_activity = R.layout.nav_drawer_activity;
        public static final int recyclerview = R.layout.recyclerview;
        public static final int settings_toolbar = R.layout.settings_toolbar;
        public static final int tabbed_fragment = R.layout.tabbed_fragment;
    }

    public static final class IdRes {
        public static final int appBar = R.id.appBar;
        public static final int buttons = R.id.buttons;
        public static final int collapsingHeader = R.id.collapsingHeader;
        public static final int collapsingToolbar = R.id.collapsingToolbar;
        public static final int drawerLayout = R.id.drawerLayout;
        public static final int fab = R.id.fab;
        public static final int fragment = R.id.fragment;
        public static final int icon = R.id.icon;
        public static final int image = R.id.image;
        public static final int layout = R.id.layout;
        public static final int license = R.id.license;
        public static final int logo = R.id.logo;
        public static final int navigationView = R.id.navigationView;
        public static final int nestedScrollView = R.id.nestedScrollView;
        public static final int progress_bar = R.id.progress_bar;
        public static final int recyclerView = R.id.recyclerView;
        public static final int reset = R.id.reset;
        public static final int root = R.id.root;
        public static final int settings_info_content = R.id.settings_info_content;
        public static final int tabLayout = R.id.tabLayout;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
        public static final int version = R.id.version;
        public static final int viewPager = R.id.viewPager;
    }

    public static final class AttrRes {
        public static final int colorAccent = R.attr.colorAccent;
        public static final int selectableItemBackground = R.attr.selectableItemBackground;
    }

    public static final class ColorRes {
        public static final int colorAccent = R.color.colorAccent;
        public static final int transparent = R.color.transparent;
    }

    public static final class DimenRes {
        public static final int appbar_elevation = R.dimen.appbar_elevation;
    }

    public static final class DrawableIds {
        public static final int cloud_new = R.drawable.cloud_new;
    }

    public static final class StringIds {
        public static final int apply_defaults = R.string.apply_defaults;
        public static final int apply_defaults_desc = R.string.apply_defaults_desc;
        public static final int cancel = R.string.cancel;
        public static final int loading_more = R.string.loading_more;
        public static final int navigation_drawer_close = R.string.navigation_drawer_close;
        public static final int navigation_drawer_open = R.string.navigation_drawer_open;
        public static final int no_internet = R.string.no_internet;
        public static final int ok = R.string.ok;
        public static final int retry = R.string.retry;
    }

    public static final class MenuIds {
        public static final int settings_menu = R.menu.settings_menu;
    }
}
