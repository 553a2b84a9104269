package nitin.thecrazyprogrammer.videoplayer.Activity;

import android.app.Application;
import android.os.Vibrator;

import nitin.thecrazyprogrammer.core.MediaList;

/**
 * The application: holds the video list loaded by the home screen, shared with the file actions,
 * and the vibrator.
 */
public class AppController extends Application {
    private static AppController instance;

    public MediaList mediaList = new MediaList();
    public Vibrator vibrator;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }
}
