/*
 * Stateless helpers for toasts, logging, settings-aware vibration, and reading colours or
 * drawables from the context's theme.
 */
package nitin.thecrazyprogrammer.videoplayer.fileactions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import nitin.thecrazyprogrammer.videoplayer.Activity.AppController;
import nitin.thecrazyprogrammer.videoplayer.R;

public class UiHelper {

	public void showToast(Context context, String s){
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}
	
	public void logMessage(String s){
		// Logs at error level under a fixed tag.
		Log.e("Hurray", s);
	}

	/**
	 * Reads colorAccent through a TypedArray and returns 0, fully transparent, when no colour
	 * resolves. type is always 0 here, because a new TypedValue's data is 0. The array is recycled
	 * before returning, so it is not touched afterwards.
	 */
	public int getAccentColor(Context context) {
		TypedValue typedValue = new TypedValue();
		int type = typedValue.data;
		int accentAttr = R.attr.colorAccent;
		TypedArray a = context.obtainStyledAttributes(type, new int[]{accentAttr});
		int accentColor = a.getColor(0, 0);
		a.recycle();

		return accentColor;
	}

	/**
	 * Same lookup as the accent colour but for textColorPrimary, also defaulting to 0.
	 */
	public int getPrimaryTextColor(Context context) {
		TypedValue typedValue = new TypedValue();
		int type = typedValue.data;
		int textColorPrimaryAttr = android.R.attr.textColorPrimary;
		TypedArray a = context.obtainStyledAttributes(type, new int[]{textColorPrimaryAttr});
		int primaryTextColor = a.getColor(0, 0);
		a.recycle();

		return primaryTextColor;
	}

	/**
	 * Any exception while resolving colorControlHighlight falls back to the white_33 colour
	 * resource.
	 */
	public int getHighlightColor(Context context) {
		TypedValue typedValue = new TypedValue();
		int highlightColor;

		try {
			int type = typedValue.data;
			int highlight = android.R.attr.colorControlHighlight;
			TypedArray a = context.obtainStyledAttributes(type, new int[]{highlight});
			highlightColor = a.getColor(0, 0);
			a.recycle();
		} catch (Exception e) {
			highlightColor = context.getResources().getColor(R.color.white_33);
			e.printStackTrace();
		}

		return highlightColor;
	}

	@SuppressWarnings("deprecation")
    public Drawable getThemeDrawable(int attr, Context context) {
		Drawable drawable;
		TypedArray a = context.obtainStyledAttributes(new int[]{attr});
		try {
			drawable = a.getDrawable(0);
		} finally {
			a.recycle();
		}
		return drawable;
	}

	/**
	 * Does nothing when vibrations are disabled in settings; otherwise it runs the shared vibrator
	 * for millis milliseconds.
	 */
	public void vibrate(Context context, int millis, SettingsStore settings) {
		if (settings.vibrationsEnabled())
            AppController.getInstance().vibrator.vibrate(millis);
	}
}
