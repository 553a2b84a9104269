/*
 * Builds and posts the player's media-style notification from the last song and play state it was
 * given. The constructor registers the channel. update stores the state and reposts under one
 * fixed id. build turns that state into title, text, icon and four buttons, each a PendingIntent
 * that starts PlayerService with an "action" extra. The session token links the notification to
 * the media session, so the system can show it as media controls.
 */
package nitin.thecrazyprogrammer.audioplayer.Player.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;

import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.models.Song;

/**
 * The player's foreground notification (id 412): the current song and its play state; a tap
 * opens the library, its buttons run PlayerService.runAction.
 */
public class NotificationBuilder {
    private static final String CHANNEL = "audio_player";
    private final Context context;
    private final MediaSessionCompat.Token token;
    private final NotificationManager manager;
    private Song song;
    private boolean playing;

    public NotificationBuilder(Context context, MediaSessionCompat.Token token) {
        this.context = context;
        this.token = token;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on, and older versions post without one; creating a
        // channel that already exists only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.electron_player), NotificationManager.IMPORTANCE_LOW));
    }

    public Notification build() {
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, AudioListActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // The array needs at least three entries: index 0 labels play/pause, 1 next and 2
        // previous, matching the action code each button sends to the service.
        String[] actions = context.getResources().getStringArray(R.array.headset_hook_actions);
        // Buttons are added as previous, play/pause, next, close, so compact view indices 0, 1, 2
        // show the first three and leave close out; while playing, the notification is also
        // ongoing and can't be swiped away.
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(playing ? R.drawable.pause_normal : R.drawable.play_normal)
                .setContentTitle(song != null ? song.title : context.getString(R.string.electron_player))
                .setContentText(song != null ? song.artist : null)
                .setContentIntent(open)
                .setOngoing(playing)
                .addAction(R.drawable.prev, actions[2], action(2))
                .addAction(playing ? R.drawable.pause : R.drawable.play, actions[0], action(0))
                .addAction(R.drawable.next, actions[1], action(1))
                .addAction(R.drawable.close, context.getString(R.string.close), action(3))
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle().setMediaSession(token)
                        .setShowActionsInCompactView(0, 1, 2))
                .build();
    }

    /**
     * The request code is the action number, so the four PendingIntents stay distinct; intents
     * that differ only in extras would otherwise share one PendingIntent, and every button would
     * send the same action.
     */
    private PendingIntent action(int action) {
        return PendingIntent.getService(context, action, new Intent(context, PlayerService.class).putExtra("action", action),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A null song keeps the current one.
     */
    public void update(Song song, boolean playing) {
        if (song != null)
            this.song = song;
        this.playing = playing;
        // Posting again under 412 replaces the shown notification; cancel removes the same id.
        manager.notify(412, build());
    }

    public void cancel() {
        manager.cancel(412);
    }
}
