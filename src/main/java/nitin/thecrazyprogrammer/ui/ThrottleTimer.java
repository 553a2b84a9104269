/*
 * Decides whether a named periodic action is due by keeping a last-run timestamp per key in a
 * private SharedPreferences file.
 */
package nitin.thecrazyprogrammer.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class ThrottleTimer {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    boolean firstCall =false;

    public ThrottleTimer(Context context, String prefsName) {
        prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * A key with no stored time gets now saved and returns firstCall, which is false, so the first
     * check is never due. After that, a call is due once more than the delay has passed, and the
     * stored time moves to now. A stored 0 is never replaced, so every later call returns true.
     */
    public boolean isDue(String key, String delay) {
        long now = System.currentTimeMillis();
        long lastChecked = prefs.getLong(key, now);
        if (lastChecked == now) {
            editor.putLong(key, now).commit();
            return firstCall;
        } else if ((now - lastChecked) > parseDelayMillis(delay)) {
            if(prefs.getLong(key, 555) != 0) {
                editor.putLong(key, now).commit();
            }
            return true;
        }
        // not due yet
        return false;

    }

    /**
     * Turns "hh:mm:ss" into milliseconds, so "01:30:00" gives 5400 s, which is 5400000. A null
     * string or any part that fails to parse leaves 0.
     */
    private long parseDelayMillis(String duration) {
        // stays 0 if the duration can't be parsed
        long delay = 0;
        try {
            String str[] = duration.split(":"); // hh:mm:ss
            int hours = Integer.parseInt(str[0]);
            int min = Integer.parseInt(str[1]);
            int sec = Integer.parseInt(str[2]);
            delay += sec;
            delay += (min * 60);
            delay += (hours * 60 * 60);
        } catch (Exception ignore) {
        }
        return delay * 1000;
    }
}
