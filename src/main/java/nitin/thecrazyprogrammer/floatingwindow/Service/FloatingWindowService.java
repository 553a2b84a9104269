/*
 * An Android service whose lifetime bounds the floating window: each start command shows the
 * window through the statically registered lifecycle, and destruction hides it and releases any
 * equalizer held for it.
 */
package nitin.thecrazyprogrammer.floatingwindow.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import nitin.thecrazyprogrammer.equalizer.AudioEffects;
import nitin.thecrazyprogrammer.floatingwindow.callback.WindowLifecycle;

/**
 * This service manages the floating window
 */
public class FloatingWindowService extends Service {

    /**
     * Non-null only between onCreate and onDestroy, so other code uses it to tell whether a window
     * is live.
     */
    public static FloatingWindowService instance;
    public static WindowLifecycle lifecycle;
    public AudioEffects equalizer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        lifecycle.show();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        lifecycle.hide();
        instance = null;
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        super.onDestroy();
    }
}
