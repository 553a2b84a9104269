/*
 * Reads and writes the video player's settings, spread over three SharedPreferences files. The
 * "V_PLAYER" file holds state the player saves itself, such as brightness, subtitles toggle,
 * aspect ratio, audio boost, last video id and walkthrough flag. It uses the literal keys below
 * and is written through one shared editor with synchronous commits. The player and gesture files
 * use keys and defaults taken from string, bool and integer resources, read through three private
 * helpers that resolve the resource ids on every call. Of those two files, only the resume setting
 * is written back. A missing key yields the coded or resource default.
 */
package nitin.thecrazyprogrammer.vidplayer.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import nitin.thecrazyprogrammer.vidplayer.controls.ScaleController.ScaleType;
import nitin.thecrazyprogrammer.vidplayer.R;

public class PlayerPreferences {

    //Keys
    private final String brightnessKey = "player_brightness";
    private final String subtitlesKey = "enable_subtitles";
    private final String aspectRatioKey = "aspect_ratio";
    private final String audioBoostKey = "audio_boost";
    private final String lastPlayedVideoKey = "last_played_video_id";
    private final String walkthroughShownKey = "walkthrough_shown";

    //Utils
    private Context context;
    /**
     * Holds the player's own state under the literal keys above; it is the only file the shared
     * editor writes to.
     */
    private SharedPreferences defaultPrefs;
    private SharedPreferences playerPrefs;
    private SharedPreferences gesturePrefs;
    /**
     * A single editor opened once in the constructor and reused by every setter on defaultPrefs;
     * each put is followed by commit, which writes to disk synchronously.
     */
    private SharedPreferences.Editor editor;

    /**
     * The lint check flags an edit() with no commit or apply; here the editor is kept open and
     * each setter commits it later.
     */
    @SuppressLint("CommitPrefEdits")
    public PlayerPreferences(Context context) {
        this.context = context;
        defaultPrefs = context.getSharedPreferences("V_PLAYER", Context.MODE_PRIVATE);
        // Both file names come from string resources; if those resources change, reads go to a
        // different, empty file and every getter below falls back to its default.
        playerPrefs = context.getSharedPreferences(context.getString(R.string.settings_pref_name_player), Context.MODE_PRIVATE);
        gesturePrefs = context.getSharedPreferences(context.getString(R.string.settings_pref_name_gestures), Context.MODE_PRIVATE);
        editor = defaultPrefs.edit();
    }

    /**
     * Get bool pref
     *
     * @param prefs      shared preferences
     * @param key        key
     * @param defaultKey defaul value
     * @return value
     */
    private boolean getBooleanPref(SharedPreferences prefs, int key, int defaultKey) {
        // Both key and default are resource ids resolved through context on each call; with no
        // stored value, the bool resource named by defaultKey is returned.
        return prefs.getBoolean(context.getString(key), context.getResources().getBoolean(defaultKey));
    }

    /**
     * Get int pref
     *
     * @param prefs      shared preferences
     * @param key        key
     * @param defaultKey default value
     * @return value
     */
    private int getIntPref(SharedPreferences prefs, int key, int defaultKey) {
        // Reads with getInt, so the key must have been stored as an int; a value of another type
        // under it makes getInt throw ClassCastException.
        return prefs.getInt(context.getString(key), context.getResources().getInteger(defaultKey));
    }

    /**
     * Get string pref
     *
     * @param prefs      shared preferences
     * @param key        key
     * @param defaultKey value
     * @return value
     */
    private String getStringPref(SharedPreferences prefs, int key, int defaultKey) {
        // The value is stored as a string but its default is an integer resource turned into a
        // string, so an integer default of 3 comes back as "3" and callers parse it back to int.
        return prefs.getString(context.getString(key), String.valueOf(context.getResources().getInteger(defaultKey)));
    }

    public float getBrightness() {
        return defaultPrefs.getFloat(brightnessKey, 0.5f);
    }

    public boolean isSubtitlesEnabled() {
        return defaultPrefs.getBoolean(subtitlesKey, true);
    }

    public ScaleType getAspectRatio() {
        // The enum is stored by its ordinal, so reordering or inserting ScaleType constants remaps
        // saved values, and a stored index outside values() throws ArrayIndexOutOfBoundsException;
        // with nothing stored, FIT_TO_SCREEN's ordinal is used.
        return ScaleType.values()[defaultPrefs.getInt(aspectRatioKey, ScaleType.FIT_TO_SCREEN.ordinal())];
    }

    public boolean isAudioBoost() {
        return defaultPrefs.getBoolean(audioBoostKey, false);
    }

    //Set
    public void setBrightness(float value) {
        // commit blocks until the write finishes and returns success, unlike apply used in
        // setResumeFromLastLocation.
        editor.putFloat(brightnessKey, value).commit();
    }

    public void setSubtitlesEnabled(boolean value) {
        editor.putBoolean(subtitlesKey, value).commit();
    }

    public void setAspectRatio(ScaleType scaleType) {
        // Saves the ordinal that getAspectRatio indexes back into ScaleType.values().
        editor.putInt(aspectRatioKey, scaleType.ordinal()).commit();
    }

    public void setAudioBoost(boolean value) {
        editor.putBoolean(audioBoostKey, value).commit();
    }


    public int getLastPlayedVideoId() {
        // -1 means no video id has been saved yet.
        return defaultPrefs.getInt(lastPlayedVideoKey, -1);
    }

    public void setLastPlayedVideoId(int value) {
        editor.putInt(lastPlayedVideoKey, value).commit();
    }

    public boolean isWalkthroughShown() {
        return defaultPrefs.getBoolean(walkthroughShownKey, false);
    }


    public void setWalkthroughShown(boolean value) {
        editor.putBoolean(walkthroughShownKey, value).commit();
    }

    //Player Preferences
    public boolean isShowRemainingTime() {
        return getBooleanPref(playerPrefs, R.string.key_show_remaining_time, R.bool.player_show_remaing_time_default);
    }

    public boolean isDisableBackButtonWhenLocked() {
        return getBooleanPref(playerPrefs, R.string.key_disable_back_button_when_locked, R.bool.disable_back_button_when_locked_default);
    }

    public boolean isDrawBehindNotch() {
        return getBooleanPref(playerPrefs, R.string.key_draw_behind_notch, R.bool.draw_behind_notch_default);
    }

    public boolean isExitNotchDashboard() {
        return getBooleanPref(playerPrefs, R.string.key_exit_notch_dashboard, R.bool.exit_notch_dashboard_default);
    }

    public int getSubtitlesSize() {
        String val = getStringPref(playerPrefs, R.string.key_subtitles_size, R.integer.player_subtitles_size_default);
        // Throws NumberFormatException if the stored string is not a whole number; the resource
        // default always parses because it comes from an integer resource.
        return Integer.parseInt(val);
    }

    public int getSubtitlesStyle() {
        String val = getStringPref(playerPrefs, R.string.key_subtitles_style, R.integer.player_subtitles_style_default);
        return Integer.parseInt(val);
    }

    public boolean isApplySubtitlesAfterDownload() {
        return getBooleanPref(playerPrefs, R.string.key_apply_subtitles_after_download, R.bool.player_apply_subtitles_after_download_default);
    }

    public boolean isSearchSubtitlesForAllLanguages() {
        return getBooleanPref(playerPrefs, R.string.key_search_subtitles_for_all_languages, R.bool.search_subtitles_for_all_languages_default);
    }

    public int getResumeFromLastLocation() {
        String resumeFromLast = getStringPref(playerPrefs, R.string.key_resume_from_last_location, R.integer.player_resume_from_where_left_default);
        // Same string-to-int parsing as getSubtitlesSize, with the same failure on a non-numeric
        // stored value.
        return Integer.parseInt(resumeFromLast);
    }

    public void setResumeFromLastLocation(String value) {
        // Uses a fresh editor on playerPrefs with apply, so the write is asynchronous, unlike the
        // shared editor's commits; the value should be numeric because getResumeFromLastLocation
        // parses it.
        playerPrefs.edit().putString(context.getString(R.string.key_resume_from_last_location), value).apply();
    }

    public boolean isPlayInBackground() {
        return getBooleanPref(playerPrefs, R.string.key_play_in_background, R.bool.player_play_in_background_default);
    }

    public int getDashboardDismissTime() {
        return getIntPref(playerPrefs, R.string.key_dashboard_dismiss_time, R.integer.player_dashboard_dismiss_time_default);
    }

    public int getNotificationDismissTime() {
        return getIntPref(playerPrefs, R.string.key_notification_dismiss_time, R.integer.player_notification_dismiss_time_default);
    }

    //Gestures preferences
    public boolean isGesturesEnabled() {
        return getBooleanPref(gesturePrefs, R.string.key_enable_gestures, R.bool.gesturse_config_enable_gestures_default);
    }

    public boolean isSeekGesture() {
        return getBooleanPref(gesturePrefs, R.string.key_seek_gesture, R.bool.gesturse_config_enable_seek_gesture_default);
    }


    public boolean isVolumeGesture() {
        return getBooleanPref(gesturePrefs, R.string.key_volume_gesture, R.bool.gesturse_config_enable_volume_gesture_default);
    }


    public boolean isBrightnessGesture() {
        return getBooleanPref(gesturePrefs, R.string.key_brightness_gesture, R.bool.gesturse_config_enable_brightness_gesture_default);
    }


    public boolean isDoubleTapGesture() {
        return getBooleanPref(gesturePrefs, R.string.key_double_tap_gesture, R.bool.gesturse_config_enable_double_tap_gestures_default);
    }

    public boolean isPinchZoomGesture() {
        return getBooleanPref(gesturePrefs, R.string.key_pinch_zoom_gesture, R.bool.gesturse_config_enable_pinch_zoom_gesture_default);
    }

    public int getMinScrollPercentage() {
        return getIntPref(gesturePrefs, R.string.key_min_scroll_percentage, R.integer.gesture_config_min_scroll_percentage_default);
    }

    public int getVolumeIncreaseSensitivity() {
        return getIntPref(gesturePrefs, R.string.key_volume_increase_sensitivity, R.integer.gesture_config_volume_gesture_sensitivity_default);
    }

    public int getBrightnessIncreaseSensitivity() {
        return getIntPref(gesturePrefs, R.string.key_brightness_increase_sensitivity, R.integer.gesture_config_brightness_gessture_sensitivity_default);
    }

    public int getSeekSensitivity() {
        return getIntPref(gesturePrefs, R.string.key_seek_sensitivity, R.integer.gesture_config_seek_gesture_sensitivity_default);
    }

    public int getPinchZoomSensitivity() {
        return getIntPref(gesturePrefs, R.string.key_pinch_zoom_sensitivity, R.integer.gesture_config_pinch_zoom_sensitivity_default);
    }

    public int getDoubleTapInterval() {
        return getIntPref(gesturePrefs, R.string.key_double_tap_interval, R.integer.gesture_config_double_tap_interval_default);
    }

    public boolean isKeepHistory() {
        // Reads playerPrefs, not gesturePrefs, although it sits after the gesture settings.
        return getBooleanPref(playerPrefs, R.string.key_keep_history, R.bool.keep_history_default);
    }
}
