package nitin.thecrazyprogrammer.vidplayer.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AppPreferences;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;

/**
 * Handles the click of headshook using broadcastreceiver
 */
public class HeadsetHookReceiver extends BroadcastReceiver {
    /**
     * Created on first use inside the delayed task.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Static, so the count survives between broadcasts and is shared by every instance of this
     * receiver.
     */
    static int clickCount = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
            return;
        KeyEvent button=intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        final int keyCode = button.getKeyCode();
        final int action = button.getAction();
        if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                && action == KeyEvent.ACTION_DOWN)
        {
            // Only ACTION_DOWN is counted, so one press adds one click even though the key also
            // sends ACTION_UP.
            clickCount++;
            Handler h=new Handler();
            Runnable runnable =new Runnable() {
                public void run() {
                        //send the number of clicks counted in the delay window
                        if(localBroadcastManager==null) {
                            localBroadcastManager = LocalBroadcastManager.getInstance(context);
                        }
                        Intent sendIntent = new Intent("mediabuttonlistener");
                        sendIntent.putExtra("clickCount",clickCount);
                        localBroadcastManager.sendBroadcast(sendIntent);
                        // Reset after every window so the next press starts a new count at 1.
                        clickCount=0;
                }
            };
            // Only the first press of a window schedules the task; later presses just add to
            // clickCount, and the task reads the total when it runs. Two presses within 500 ms
            // (the audio settings' delay while the audio player's service runs) give a count of 2.
            if (clickCount==1) {
                h.postDelayed(runnable, PlayerService.instance != null ? new AppPreferences(context).getHeadsetHookDelay() : 500);
            }
        }
    }
}
