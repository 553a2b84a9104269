package nitin.thecrazyprogrammer.colorify;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePreferences
{

    Context context;
    private SharedPreferences.Editor editor;

    private final String prefsName = "COLORIFY";
    //Pre-defined theme constants.
    private final String themeKey = "theme";
    //Pre-defined extra color key constants.
    private final String extraColorKey = "extra_color";
    //Pre-defind navication keys constants.
    private final String navKeysKey = "color_navigation_keys";

    private SharedPreferences prefs;

    /**
     * Initializes a new theme preference provider
     * @param context Our target context.
     */
    public ThemePreferences(Context context)
    {
        this.context = context;
        // Settings live in the private file "COLORIFY". Renaming it or any key loses values saved
        // under the old names.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Returns the colorify theme ID.
     * @return Theme ID.
     */
    public int getTheme()
    {
        // With nothing stored, the default depends on the boolean resource status, so it can
        // differ between resource configurations.
        return prefs.getInt(themeKey,
                context.getResources().getBoolean(R.bool.status) ?
                18 :
                4
        );
    }

    /**
     * Return extra colour ID.
     * @return Extra colour ID.
     */
    public int getExtraColor()
    {
        return prefs.getInt(extraColorKey, 13);
    }

    /**
     * Checks whether navigation keys are coloured.
     * @return True if navigation keys are coloured.
     */
    public boolean isNavigationKeysColored()
    {
        return prefs.getBoolean(navKeysKey, false);
    }

    /**
     * Sets theme ID.
     * @param theme Theme ID.
     */
    public void setTheme(int theme)
    {
        // commit() writes synchronously and blocks the calling thread until the value is stored.
        // Each setter takes a fresh editor into the shared field.
        editor = prefs.edit();
        editor.putInt(themeKey, theme);
        editor.commit();
    }

    /**
     * Sets Extra colour ID.
     * @param extraColor Extra colour ID.
     */
    public void setExtraColor(int extraColor)
    {
        editor = prefs.edit();
        editor.putInt(extraColorKey, extraColor);
        editor.commit();
    }

    /**
     * Sets colored navigation keys.
     * @param colored True/False.
     */
    public void setNavigationKeysColored(boolean colored)
    {
        editor = prefs.edit();
        editor.putBoolean(navKeysKey, colored);
        editor.commit();
    }
}
