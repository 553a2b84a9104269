package nitin.thecrazyprogrammer.item;

import android.content.Context;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.core.ThemeColors;

/**
 * Look and content of the tabs of a TabbedFragment. Colours start from the context's theme:
 * primary background, accent indicator, white selected and translucent white unselected.
 */
public class TabConfig {
    public enum TabStyle {TAB_STYLE_SIMPLE, TAB_STYLE_IMAGE_ONLY, TAB_STYLE_IMAGE_WITH_TEXT, TAB_STYLE_DIY}

    public enum TabGravity {TABS_GRAVITY_TOP, TABS_GRAVITY_BOTTOM}

    public int backgroundColor;
    public int unselectedTextColor = 0xB3FFFFFF;
    public int selectedTextColor = 0xFFFFFFFF;
    public int indicatorColor;
    public int unselectedIconColor = 0xB3FFFFFF;
    public int selectedIconColor = 0xFFFFFFFF;
    public float selectedScale = 1.0F;
    public ArrayList<Item> items = new ArrayList<>();
    public TabStyle tabStyle;

    public TabConfig(Context context) {
        ThemeColors colors = new ThemeColors();
        backgroundColor = colors.getPrimaryColor(context);
        indicatorColor = colors.getAccentColor(context);
    }
}
