/*
 * Connects a bottom-sheet playback UI to the player service through static fields instead of a
 * binding. The constructor registers this object as the service's controller. connect either
 * starts the service or, when one is running, attaches the UI as its playback listener, and
 * onAction makes the same attachment when onStartCommand calls back. disconnect clears the static
 * instance and stops the service.
 */
package nitin.thecrazyprogrammer.audioplayer.Player;

import android.content.Context;
import android.content.Intent;

import nitin.thecrazyprogrammer.audioplayer.Player.listener.ActionListener;
import nitin.thecrazyprogrammer.audioplayer.Player.ui.PlayerBottomSheet;

public class PlayerServiceController implements ActionListener {

    private Context context;
    private PlayerBottomSheet playbackController;

    public PlayerServiceController(Context context, PlayerBottomSheet playbackController) {
        this.context = context;
        this.playbackController = playbackController;
        PlayerService.controller = this;
    }

    public void connect() {
        Intent intent = new Intent(context, PlayerService.class);
        if (PlayerService.instance == null)
            context.startService(intent);
        else
            PlayerService.instance.setPlaybackListener(playbackController);
    }

    public void disconnect() {
        try {
            PlayerService.instance = null;
            context.stopService(new Intent(context, PlayerService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAction() {
        // Called from onStartCommand, which runs after onCreate has set instance.
        PlayerService.instance.setPlaybackListener(playbackController);
    }
}
