/*
 * Wraps the app's preferences: the sort order as an int, the list mode as a string holding an enum
 * ordinal, and boolean flags whose keys and defaults come from resources.
 */
package nitin.thecrazyprogrammer.videoplayer.fileactions;

import android.content.Context;
import android.content.SharedPreferences;

import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.enums.DisplayMode;
import nitin.thecrazyprogrammer.videoplayer.enums.SortOrder;

/**
 * The sort order lives in the "VIDEO_PLAYER" file, and the other settings in the file named by
 * settings_pref_name.
 */
public class SettingsStore {
	private final String sortKey = "videos_sort";
	private SharedPreferences settingsPrefs;
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Created once in the constructor and reused for every sort-order write.
	 */
	private SharedPreferences.Editor editor;

	public SettingsStore(Context context) {
	    this.prefs = context.getSharedPreferences("VIDEO_PLAYER", Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.settingsPrefs = context.getSharedPreferences(
				context.getString(R.string.settings_pref_name), Context.MODE_PRIVATE);
		this.context = context;
	}

	/**
	 * Falls back to the boolean resource when the key has never been stored.
	 */
	private boolean getBooleanSetting(int keyRes, int defResId) {
		return settingsPrefs.getBoolean(context.getString(keyRes), context
				.getResources().getBoolean(defResId));
	}

	/**
	 * The default is an integer resource turned into text, because this setting is stored as a
	 * string.
	 */
	private String getStringSetting(int keyRes, int defResId) {
		return settingsPrefs.getString(context.getString(keyRes), String
				.valueOf(context.getResources().getInteger(defResId)));
	}

    public SortOrder getVideosSort() {
        // Stored as an enum ordinal, so reordering the SortOrder constants changes what saved
        // values mean; NAME is the default.
        return SortOrder.values()[prefs.getInt(sortKey, SortOrder.NAME.ordinal())];
    }
    public void setVideosSort(SortOrder order) {
        // commit() writes synchronously, unlike the apply() used for the list type.
        editor.putInt(sortKey, order.ordinal()).commit();
    }

	public DisplayMode getListType() {
		String listType = getStringSetting(R.string.key_list_type,
				R.integer.list_type_default);
		// Parses the stored text back into an ordinal. Example: "1" selects the second DisplayMode
		// constant.
		return DisplayMode.values()[Integer.parseInt(listType)];
	}

	public void setListType(DisplayMode mode) {
        settingsPrefs
                .edit()
                .putString(context.getString(R.string.key_list_type),
                        String.valueOf(mode.ordinal())).apply();
    }

	public boolean showAnimations() {
		return getBooleanSetting(R.string.key_show_animations,
				R.bool.show_animations_default);
	}

	public boolean vibrationsEnabled() {
		return getBooleanSetting(R.string.key_enable_vibrations,
				R.bool.enable_vibrations_default);
	}

	public boolean doubleBackToExit() {
		return getBooleanSetting(R.string.key_double_back_to_exit,
				R.bool.double_back_exit_default);
	}

	public boolean swipeToRefresh() {
		return getBooleanSetting(R.string.key_swipe_to_refresh,
				R.bool.swipe_to_refresh_default);
	}
}
