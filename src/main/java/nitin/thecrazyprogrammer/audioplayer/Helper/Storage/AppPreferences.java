/*
 * Gives typed access to two SharedPreferences files. The settings file, named by a string
 * resource, is read through PreferenceReader helpers with resource-based keys and defaults. The
 * private "AUDIO_PLAYER" file holds playback state, written with apply(), which saves in the
 * background.
 */
package nitin.thecrazyprogrammer.audioplayer.Helper.Storage;

import android.content.Context;
import android.content.SharedPreferences;

import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.prefs.PreferenceReader;

public class AppPreferences extends PreferenceReader {
    private SharedPreferences appPrefs, settingsPrefs;

    public AppPreferences(Context ctx) {
        super(ctx);
        appPrefs = ctx.getSharedPreferences("AUDIO_PLAYER", Context.MODE_PRIVATE);
        settingsPrefs = ctx.getSharedPreferences(
                ctx.getString(R.string.settings_pref_name), Context.MODE_PRIVATE);
    }

    public boolean isHideToolbarOnScrolling() {
        return readBoolean(settingsPrefs, R.string.key_hide_toolbar_on_scrolling,
                R.bool.hide_toolbar_on_scrolling_default);
    }

    public boolean isDeepSearch() {
        return readBoolean(settingsPrefs, R.string.key_deep_search,
                R.bool.deep_search_default);
    }

    public boolean isLockScreenWallpaper() {
        return readBoolean(settingsPrefs, R.string.key_lock_screen_wallpaper,
                R.bool.lock_screen_wallpaper_default);
    }

    public int getHeadsetHookDelay() {
        return readInt(settingsPrefs, R.string.key_headset_hook_delay,
                R.integer.headset_hook_delay_default);
    }

    /**
     * The click actions are stored as strings and parsed here, so a stored value that is not
     * numeric throws NumberFormatException; the two- and three-click getters below work the same
     * way.
     */
    public int getHeadsetHookOneClickAction() {
        return Integer.parseInt(
                readString(settingsPrefs, R.string.key_headset_hook_one_click,
                        R.string.headset_hook_one_click_default));
    }

    public int getHeadsetHookTwoClickAction() {
        return Integer.parseInt(
                readString(settingsPrefs, R.string.key_headset_hook_two_click,
                        R.string.headset_hook_two_click_default));
    }

    public int getHeadsetHookThreeClickAction() {
        return Integer.parseInt(
                readString(settingsPrefs, R.string.key_headset_hook_three_click,
                        R.string.headset_hook_three_click_default));
    }

    //----PLayback Prefs
    public int getLastPlayedAudioId() {
        // Returns 0 when no song has been recorded yet.
        return appPrefs.getInt("last_played_audio_id", 0);
    }

    public void setLastPlayedAudioId(int id) {
        appPrefs.edit().putInt("last_played_audio_id", id).apply();
    }

    /**
     * Looping, shuffle and list saving all default to false until first set.
     */
    public boolean isLooping() {
        return appPrefs.getBoolean("looping", false);
    }

    public void setLooping(boolean looping) {
        appPrefs.edit().putBoolean("looping", looping).apply();
    }

    public boolean isShuffle() {
        return appPrefs.getBoolean("shuffle", false);
    }

    public void setShuffle(boolean shuffle) {
        appPrefs.edit().putBoolean("shuffle", shuffle).apply();
    }

    public boolean isNowPlayingListSaving() {
        return appPrefs.getBoolean("now_playing_list_saving", false);
    }

    public void setNowPlayingListSaving(boolean saving) {
        appPrefs.edit().putBoolean("now_playing_list_saving", saving).apply();
    }
}
