package nitin.thecrazyprogrammer.vidplayer;

/**
 * The player's resource ids under the names its classes use.
 */
public class AppResources {

    public static class StringRes {
        public static final int msg_stream_error = R.string.msg_stream_error;
        public static final int there_was_a_problem = R.string.there_was_a_problem;
        public static final int key_apply_subtitles_after_download = R.string.key_apply_subtitles_after_download;
        public static final int key_brightness_gesture = R.string.key_brightness_gesture;
        public static final int key_brightness_increase_sensitivity = R.string.key_brightness_increase_sensitivity;
        public static final int key_dashboard_dismiss_time = R.string.key_dashboard_dismiss_time;
        public static final int key_disable_back_button_when_locked = R.string.key_disable_back_button_when_locked;
        public static final int key_double_tap_gesture = R.string.key_double_tap_gesture;
        public static final int key_double_tap_interval = R.string.key_double_tap_interval;
        public static final int key_draw_behind_notch = R.string.key_draw_behind_notch;
        public static final int key_enable_gestures = R.string.key_enable_gestures;
        public static final int key_exit_notch_dashboard = R.string.key_exit_notch_dashboard;
        public static final int key_keep_history = R.string.key_keep_history;
        public static final int key_min_scroll_percentage = R.string.key_min_scroll_percentage;
        public static final int key_notification_dismiss_time = R.string.key_notification_dismiss_time;
        public static final int key_pinch_zoom_gesture = R.string.key_pinch_zoom_gesture;
        public static final int key_pinch_zoom_sensitivity = R.string.key_pinch_zoom_sensitivity;
        public static final int key_play_in_background = R.string.key_play_in_background;
        public static final int key_resume_from_last_location = R.string.key_resume_from_last_location;
        public static final int key_search_subtitles_for_all_languages = R.string.key_search_subtitles_for_all_languages;
        public static final int key_seek_gesture = R.string.key_seek_gesture;
        public static final int key_seek_sensitivity = R.string.key_seek_sensitivity;
        public static final int key_show_remaining_time = R.string.key_show_remaining_time;
        public static final int key_subtitles_size = R.string.key_subtitles_size;
        public static final int key_subtitles_style = R.string.key_subtitles_style;
        public static final int key_volume_gesture = R.string.key_volume_gesture;
        public static final int key_volume_increase_sensitivity = R.string.key_volume_increase_sensitivity;
        public static final int loudness_feature_not_supported = R.string.loudness_feature_not_supported;
        public static final int msg_screenshot_saved = R.string.msg_screenshot_saved;
        public static final int msg_download_start = R.string.msg_download_start;
        public static final int downloading = R.string.downloading;
        public static final int download_complete = R.string.download_complete;
        public static final int download_failed = R.string.download_failed;
        public static final int reason = R.string.reason;
        public static final int msg_boost_off = R.string.msg_boost_off;
        public static final int msg_boost_on = R.string.msg_boost_on;
        public static final int settings_pref_name_gestures = R.string.settings_pref_name_gestures;
        public static final int settings_pref_name_player = R.string.settings_pref_name_player;
        public static final int audio_track = R.string.audio_track;
        public static final int audio_tracks = R.string.audio_tracks;
        public static final int disable = R.string.disable;
        public static final int feature_not_supported = R.string.feature_not_supported;
        public static final int dialog_msg_floating_window_permission = R.string.dialog_msg_floating_window_permission;
        public static final int grant = R.string.grant;
        public static final int deny = R.string.deny;
        public static final int email_id = R.string.email_id;
        public static final int searching_subtitles = R.string.searching_subtitles;
        public static final int ok = R.string.ok;
    }

    public static class BoolRes {
        public static final int disable_back_button_when_locked_default = R.bool.disable_back_button_when_locked_default;
        public static final int draw_behind_notch_default = R.bool.draw_behind_notch_default;
        public static final int exit_notch_dashboard_default = R.bool.exit_notch_dashboard_default;
        public static final int gesturse_config_enable_brightness_gesture_default = R.bool.gesturse_config_enable_brightness_gesture_default;
        public static final int gesturse_config_enable_double_tap_gestures_default = R.bool.gesturse_config_enable_double_tap_gestures_default;
        public static final int gesturse_config_enable_gestures_default = R.bool.gesturse_config_enable_gestures_default;
        public static final int gesturse_config_enable_pinch_zoom_gesture_default = R.bool.gesturse_config_enable_pinch_zoom_gesture_default;
        public static final int gesturse_config_enable_seek_gesture_default = R.bool.gesturse_config_enable_seek_gesture_default;
        public static final int gesturse_config_enable_volume_gesture_default = R.bool.gesturse_config_enable_volume_gesture_default;
        public static final int keep_history_default = R.bool.keep_history_default;
        public static final int player_apply_subtitles_after_download_default = R.bool.player_apply_subtitles_after_download_default;
        public static final int player_play_in_background_default = R.bool.player_play_in_background_default;
        public static final int player_show_remaing_time_default = R.bool.player_show_remaing_time_default;
        public static final int search_subtitles_for_all_languages_default = R.bool.search_subtitles_for_all_languages_default;
    }

    public static class IntegerRes {
        public static final int gesture_config_brightness_gessture_sensitivity_default = R.integer.gesture_config_brightness_gessture_sensitivity_default;
        public static final int gesture_config_double_tap_interval_default = R.integer.gesture_config_double_tap_interval_default;
        public static final int gesture_config_min_scroll_percentage_default = R.integer.gesture_config_min_scroll_percentage_default;
        public static final int gesture_config_pinch_zoom_sensitivity_default = R.integer.gesture_config_pinch_zoom_sensitivity_default;
        public static final int gesture_config_seek_gesture_sensitivity_default = R.integer.gesture_config_seek_gesture_sensitivity_default;
        public static final int gesture_config_volume_gesture_sensitivity_default = R.integer.gesture_config_volume_gesture_sensitivity_default;
        public static final int player_dashboard_dismiss_time_default = R.integer.player_dashboard_dismiss_time_default;
        public static final int player_max_audio_boost = R.integer.player_max_audio_boost;
        public static final int player_notification_dismiss_time_default = R.integer.player_notification_dismiss_time_default;
        public static final int player_resume_from_where_left_default = R.integer.player_resume_from_where_left_default;
        public static final int player_subtitles_size_default = R.integer.player_subtitles_size_default;
        public static final int player_subtitles_style_default = R.integer.player_subtitles_style_default;
        public static final int player_playback_speed_quanta = R.integer.player_playback_speed_quanta;
        public static final int player_playback_speed_limit = R.integer.player_playback_speed_limit;
    }

    public static class StyleRes {
        public static final int TransparentDialog = R.style.TransparentDialog;
    }

    public static class DrawableRes {
        public static final int pause = R.drawable.pause;
        public static final int play = R.drawable.play;
        public static final int frame_background_much_darker = R.drawable.frame_background_much_darker;
        public static final int back = R.drawable.back;
        public static final int folder = R.drawable.folder;
        public static final int subtitles = R.drawable.subtitles;
    }

    public static class layout {
        public static final int item_filter = R.layout.item_filter;
        public static final int popup_filters = R.layout.popup_filters;
        public static final int popup_sync_subtitles = R.layout.popup_sync_subtitles;
        public static final int popup_video_rotate = R.layout.popup_video_rotate;
        public static final int item_subtitle = R.layout.item_subtitle;
        public static final int item_subtitle_download = R.layout.item_subtitle_download;
    }

    public static class IdResources {
        public static final int float_window = R.id.float_window;
        public static final int take_screenshot = R.id.take_screenshot;
        public static final int action_subtitles = R.id.action_subtitles;
        public static final int action_subtitles_sync = R.id.action_subtitles_sync;
        public static final int action_playback_speed = R.id.action_playback_speed;
        public static final int action_filter = R.id.action_filter;
        public static final int action_rotate = R.id.action_rotate;
        public static final int action_equalizer = R.id.action_equalizer;
        public static final int boost_on = R.id.boost_on;
        public static final int boost_off = R.id.boost_off;
        public static final int action_download = R.id.action_download;
        public static final int action_audiotracks = R.id.action_audiotracks;
        public static final int text = R.id.text;
        public static final int plus = R.id.plus;
        public static final int minus = R.id.minus;
        public static final int recyclerView = R.id.recyclerView;
        public static final int seekBar = R.id.seekBar;
        public static final int filter = R.id.filter;
        public static final int frame = R.id.frame;
        public static final int image = R.id.image;
        public static final int download = R.id.download;
        public static final int language = R.id.language;
        public static final int size = R.id.size;
    }

    public static class ArrayRes {
        public static final int subtitles_format = R.array.subtitles_format;
        public static final int video_formats = R.array.video_formats;
    }
}
