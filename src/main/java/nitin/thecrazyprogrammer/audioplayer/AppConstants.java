package nitin.thecrazyprogrammer.audioplayer;

/**
 * Holder of the resource ids this part reads under its own names; each is the R id of the same name.
 */
public final class AppConstants {
    public static final class PrefKeys {
        public static final int cancel = R.string.cancel;
        public static final int headset_hook_one_click_default = R.string.headset_hook_one_click_default;
        public static final int headset_hook_three_click_default = R.string.headset_hook_three_click_default;
        public static final int headset_hook_two_click_default = R.string.headset_hook_two_click_default;
        public static final int key_deep_search = R.string.key_deep_search;
        public static final int key_headset_hook_delay = R.string.key_headset_hook_delay;
        public static final int key_headset_hook_one_click = R.string.key_headset_hook_one_click;
        public static final int key_headset_hook_three_click = R.string.key_headset_hook_three_click;
        public static final int key_headset_hook_two_click = R.string.key_headset_hook_two_click;
        public static final int key_hide_toolbar_on_scrolling = R.string.key_hide_toolbar_on_scrolling;
        public static final int key_lock_screen_wallpaper = R.string.key_lock_screen_wallpaper;
        public static final int msg_set_ringtone = R.string.msg_set_ringtone;
        public static final int ok = R.string.ok;
        public static final int settings_pref_name = R.string.settings_pref_name;
        public static final int there_was_a_problem = R.string.there_was_a_problem;
    }

    public static final class BooleanDefaults {
        public static final int deep_search_default = R.bool.deep_search_default;
        public static final int hide_toolbar_on_scrolling_default = R.bool.hide_toolbar_on_scrolling_default;
        public static final int lock_screen_wallpaper_default = R.bool.lock_screen_wallpaper_default;
    }

    public static final class IntDefaults {
        public static final int headset_hook_delay_default = R.integer.headset_hook_delay_default;
    }

    public static final class drawable {
        public static final int audio_placeholder = R.drawable.audio_placeholder;
        public static final int black_back = R.drawable.black_back;
        public static final int pause_normal = R.drawable.pause_normal;
        public static final int play_normal = R.drawable.play_normal;
        public static final int white_back = R.drawable.white_back;
    }

    public static final class id {
        public static final int add_to_queue = R.id.add_to_queue;
        public static final int bottomView = R.id.bottomView;
        public static final int currentTime = R.id.currentTime;
        public static final int edit_tags = R.id.edit_tags;
        public static final int endTime = R.id.endTime;
        public static final int imageView = R.id.imageView;
        public static final int imageViewBlurry = R.id.imageViewBlurry;
        public static final int info = R.id.info;
        public static final int loop = R.id.loop;
        public static final int next = R.id.next;
        public static final int play = R.id.play;
        public static final int prev = R.id.prev;
        public static final int progressBar = R.id.progressBar;
        public static final int ringtone = R.id.ringtone;
        public static final int seekbar = R.id.seekbar;
        public static final int share = R.id.share;
        public static final int shuffle = R.id.shuffle;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
    }

    public static final class menu {
        public static final int menu_audio = R.menu.menu_audio;
    }
}
