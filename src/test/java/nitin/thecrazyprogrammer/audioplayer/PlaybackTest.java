/*
 * Robolectric tests of PlayerService as the library screen, its player sheet, the notification,
 * the media session, headset buttons and audio focus drive it. The @Before method builds a temp
 * music folder served by MediaStoreProvider, grants storage access, runs AsyncTasks at once and
 * keeps the latest ShadowMediaPlayer in player. open() builds the screen and runs the service it
 * requested, leave() tears both down and waits until the queue is saved, and page() selects a tab
 * and finds its fragment by type. PlayerService.instance and PlayerService.controller are static
 * and are cleared after each test so one service never leaks into the next.
 */
package nitin.thecrazyprogrammer.audioplayer;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.Fragment.concrete.AlbumGroupFragment;
import nitin.thecrazyprogrammer.audioplayer.Fragment.concrete.PlayerQueueFragment;
import nitin.thecrazyprogrammer.audioplayer.Fragment.concrete.SongListFragment;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AppPreferences;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.Player.controller.PlaybackStateTracker;
import nitin.thecrazyprogrammer.audioplayer.adapter.AlbumAdapter;
import nitin.thecrazyprogrammer.audioplayer.adapter.AudioAdapter;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.audioplayer.viewholder.ItemViewHolder;
import nitin.thecrazyprogrammer.fragment.TabbedFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The audio player's playback: PlayerService driven from the library screen and its sheet. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File folder;
    /**
     * Shadow of the most recent MediaPlayer the app created; the focus test reads its volume.
     */
    private ShadowMediaPlayer player;
    /**
     * The screen and service from the last open(); leave() and button() act on them.
     */
    private ActivityController<AudioListActivity> screen;
    private ServiceController<PlayerService> service;

    /** A phone whose songs last 5 s, with storage access granted; background tasks run at once. */
    @Before
    public void phone() throws Exception {
        // AsyncTasks run on the calling thread at once, so their work is done when execute()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        folder = Files.createTempDirectory("music").toFile();
        MediaStoreProvider.folder = folder;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Every new MediaPlayer replaces this field, so it always points to the last one created.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // The local broadcasts of earlier tests' services must not reach this one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void tearDown() {
        PlayerService.instance = null;
        PlayerService.controller = null;
    }

    private File songs(String... paths) throws Exception {
        for (String path : paths) {
            File file = new File(folder, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[100]);
            // The retriever reports 5000 ms for each path, matching the 5000 ms the shadow player
            // gives.
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        }
        return folder;
    }

    private static void idle(int millis) throws Exception {
        // Runs millis / 20 rounds, rounded up: idle(500) is 25 rounds, 500 ms of looper time and
        // about 100 ms of real sleep.
        for (int i = 0; i < millis; i += 20) {
            Thread.sleep(4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Opens the library; the scan ends before the service the screen starts is up. */
    private AudioListActivity open(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(AudioListActivity.class, intent).setup();
        idle(200);
        // Robolectric only records the start request; the service is built and started here with
        // startId 1.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (start != null)
            service = Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1);
        idle(300);
        return screen.get();
    }

    /** Leaves the screen; a service it stops ends, and its queue is saved. */
    private void leave() throws Exception {
        // Takes the screen through its whole teardown, as leaving the app would.
        screen.pause().stop().destroy();
        // Only when the screen stopped the service: it is destroyed, then the test waits until the
        // saving flag is cleared, so the next open() reads the whole saved queue.
        if (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
            service.destroy();
            Thread.sleep(200);
            while (new AppPreferences(app).isNowPlayingListSaving())
                Thread.sleep(20);
        }
        // Without this, the next open() could pick up this screen's old start request instead of
        // its own.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    private <T extends Fragment> T page(Class<T> type, int tab) throws Exception {
        TabLayout tabs = ((TabbedFragment) screen.get().getFragment()).getTabLayout();
        tabs.getTabAt(tab).select();
        idle(300);
        // Finds the fragment by type, not by position, and fails with the type's name when none is
        // found.
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        throw new AssertionError(type.getSimpleName());
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs)
            titles.add(song.title);
        return titles;
    }

    private static String current() {
        // Throws NullPointerException when no service is running.
        return PlayerService.instance.getCurrentSong().title;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        screen.get().findViewById(id).performClick();
        idle(100);
    }

    @Test
    public void tappingASongPlaysItInTheMiniBarThatOpensThePlayer() throws Exception {
        songs("Rock/thunder.mp3", "Rock/anthem.mp3", "Calm/breeze.mp3");
        AudioListActivity activity = open(new Intent());
        RecyclerView all = page(SongListFragment.class, 1).getRecyclerView();
        // With these three songs, row 2 of the All page is thunder.
        all.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(500);
        assertTrue(PlayerService.instance.isPlaying());
        assertEquals("thunder", current());
        View miniBar = activity.findViewById(R.id.bottomView);
        // The bottom sheet becomes visible once a song plays.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomSheet).getVisibility());
        assertEquals("thunder", text(miniBar, R.id.title));
        miniBar.performClick();
        idle(500);
        // Tapping the mini bar expands the player sheet, which hides the mini bar.
        assertTrue(activity.playerSheet.isExpanded());
        assertEquals(View.GONE, miniBar.getVisibility());
    }

    @Test
    public void playerControlsPlayPauseSkipSeekAndKeepLoopAndShuffle() throws Exception {
        songs("a/anthem.mp3", "a/breeze.mp3", "a/thunder.mp3");
        AudioListActivity activity = open(new Intent());
        PlayerService service = PlayerService.instance;
        // Pressing play with nothing playing starts the queue's first song, anthem.
        click(R.id.play);
        assertTrue(service.isPlaying());
        // After 1000 ms of looper time the sheet shows 00:01 of the 00:05 the 5000 ms song lasts.
        idle(1000);
        assertEquals("00:01", text(activity.findViewById(R.id.bottomSheet), R.id.currentTime));
        assertEquals("00:05", text(activity.findViewById(R.id.bottomSheet), R.id.endTime));
        click(R.id.play);
        assertFalse(service.isPlaying());
        // Next goes from anthem to breeze; two presses of previous go breeze, anthem, then wrap to
        // the last song, thunder.
        click(R.id.next);
        assertEquals("breeze", current());
        click(R.id.prev);
        click(R.id.prev);
        assertEquals("thunder", current());

        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        idle(200);
        seekBar.setProgress(3000);
        // Setting the progress and then ending the touch stands for dragging the bar to 3000 and
        // letting go, which seeks to 3000 ms.
        activity.playerSheet.onStopTrackingTouch(seekBar);
        idle(100);
        assertEquals(3000, service.getPosition());

        // Each button toggles a saved preference, so a second loop press turns looping off again.
        click(R.id.loop);
        click(R.id.shuffle);
        AppPreferences saved = new AppPreferences(app);
        assertTrue(saved.isLooping());
        assertTrue(saved.isShuffle());
        click(R.id.loop);
        assertFalse(saved.isLooping());
    }

    @Test
    public void playingTabShowsTheQueueInPlayOrderWithTheCurrentSongMarkedInView() throws Exception {
        // Twelve songs, song10 to song21.
        for (int i = 10; i < 22; i++)
            songs("m/song" + i + ".mp3");
        // Shuffle is on before opening, so the first queue is shuffled.
        new AppPreferences(app).setShuffle(true);
        open(new Intent());
        PlayerQueueFragment queue = page(PlayerQueueFragment.class, 0);
        assertRowsFollowTheQueue(queue.getRecyclerView());

        // Turning shuffle off puts the queue back in order, with song10 first.
        click(R.id.shuffle);
        assertEquals("song10", PlayerService.instance.getPlaylist().get(0).title);
        assertRowsFollowTheQueue(queue.getRecyclerView());

        RecyclerView all = page(SongListFragment.class, 1).getRecyclerView();
        // Row 11 must be scrolled into view first; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        all.scrollToPosition(11);
        idle(200);
        all.findViewHolderForAdapterPosition(11).itemView.performClick();
        page(PlayerQueueFragment.class, 0);
        idle(300);
        assertEquals("song21", current());
        // In the ordered queue song21 is at index 11, and the queue list scrolls so that row is
        // the last one visible.
        assertEquals(11, ((LinearLayoutManager) queue.getRecyclerView().getLayoutManager()).findLastVisibleItemPosition());
        assertRowsFollowTheQueue(queue.getRecyclerView());
    }

    /** Each row shows the queue's song at its place, and only the current one is marked. */
    private void assertRowsFollowTheQueue(RecyclerView rows) throws Exception {
        idle(200);
        // At least one row must be on screen, or the loop below would check nothing.
        assertTrue(rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ItemViewHolder.AudioViewHolder row = (ItemViewHolder.AudioViewHolder) rows.getChildViewHolder(rows.getChildAt(i));
            Song song = PlayerService.instance.getPlaylist().get(row.getAdapterPosition());
            assertEquals(song.title, row.titleView.getText().toString());
            // The indicator is visible exactly for the row whose title equals the current song's.
            assertEquals(song.title.equals(current()), row.playingIndicator.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void groupMenuPlaysTheGroupAndAddToQueueAppendsToIt() throws Exception {
        songs("Rock/thunder.mp3", "Rock/anthem.mp3", "Calm/breeze.mp3");
        open(new Intent());
        AlbumAdapter albums = (AlbumAdapter) page(AlbumGroupFragment.class, 3).getAdapter();
        // Album row 1 is Rock, so its songs anthem and thunder become the queue and start playing.
        albums.onMenuAction(1, new RoboMenuItem(R.id.play));
        idle(300);
        assertEquals(List.of("anthem", "thunder"), titles(PlayerService.instance.getPlaylist()));
        assertTrue(PlayerService.instance.isPlaying());

        AudioAdapter all = (AudioAdapter) page(SongListFragment.class, 1).getAdapter();
        // All-songs row 1 (breeze) and album row 0 (Calm, whose only song is breeze) are appended,
        // so breeze is queued twice; duplicates are kept.
        all.onMenuAction(1, new RoboMenuItem(R.id.add_to_queue));
        albums.onMenuAction(0, new RoboMenuItem(R.id.add_to_queue));
        assertEquals(List.of("anthem", "thunder", "breeze", "breeze"), titles(PlayerService.instance.getPlaylist()));
        // The Playing tab shows all four queued rows.
        assertEquals(4, page(PlayerQueueFragment.class, 0).getAdapter().getItemCount());
    }

    @Test
    public void notificationAndMediaSessionFollowTheSongAndItsState() throws Exception {
        songs("a/anthem.mp3", "a/breeze.mp3");
        open(new Intent());
        PlayerService service = PlayerService.instance;
        // The private state tracker is read by reflection; a controller built on its session token
        // reads the state as any outside client would.
        PlaybackStateTracker tracker = ReflectionHelpers.getField(service, "stateTracker");
        MediaControllerCompat session = new MediaControllerCompat(app, tracker.getSessionToken());
        service.play();
        service.playNext();
        idle(200);
        // 412 is the id under which the service posts its notification.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(412);
        assertEquals("breeze", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification is ongoing while a song plays, and the flag is cleared after pause().
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        // The session's metadata is read from its implementation's fields by reflection.
        Object sessionImpl = ReflectionHelpers.getField(ReflectionHelpers.getField(tracker, "session"), "mImpl");
        assertEquals("breeze", ((MediaMetadataCompat) ReflectionHelpers.getField(sessionImpl, "mMetadata")).getString(MediaMetadataCompat.METADATA_KEY_TITLE));

        service.pause();
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(412);
        assertEquals(0, shown.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
    }

    @Test
    public void headsetPressesWithinTheSettingsDelayRunTheActionsTheSettingsStore() throws Exception {
        songs("a/anthem.mp3", "a/breeze.mp3", "a/thunder.mp3");
        open(new Intent());
        SharedPreferences settings = app.getSharedPreferences(app.getString(R.string.settings_pref_name), 0);
        // A 900 ms window: presses 600 ms apart fall within it, and the 400 ms after the last
        // press lets it close.
        settings.edit().putInt("headset_hook_delay", 900).commit();
        press(1);
        assertTrue(PlayerService.instance.isPlaying());
        // Two presses skip from anthem to breeze.
        press(2);
        assertEquals("breeze", current());
        settings.edit().putString("headset_hook_two_click", "2").commit();
        // After "2" is stored for the two-click action, two presses move from breeze back to
        // anthem and playback continues.
        press(2);
        assertEquals("anthem", current());
        assertTrue(PlayerService.instance.isPlaying());
    }

    /** Headset button presses 600 ms apart, then the rest of the settings' delay. */
    private void press(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // Each press is a single ACTION_DOWN of KEYCODE_HEADSETHOOK sent in an
            // ACTION_MEDIA_BUTTON broadcast.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
            idle(600);
        }
        idle(400);
    }

    @Test
    public void notificationButtonsSkipPlayPauseAndClose() throws Exception {
        songs("a/anthem.mp3", "a/breeze.mp3");
        AudioListActivity activity = open(new Intent());
        // The queue starts on anthem, so Next makes the notification show breeze.
        assertEquals("breeze", button("Next").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Notification shown = button("Play / pause");
        assertTrue(PlayerService.instance.isPlaying());
        // While playing, the small icon and the second action show the pause drawables; once
        // paused, the action shows play.
        assertEquals(R.drawable.pause_normal, shown.getSmallIcon().getResId());
        assertEquals(R.drawable.pause, shown.actions[1].getIcon().getResId());
        button("Previous");
        assertEquals("anthem", current());
        shown = button("Play / pause");
        assertFalse(PlayerService.instance.isPlaying());
        assertEquals(R.drawable.play, shown.actions[1].getIcon().getResId());
        button("Close");
        // Close finishes the screen, and the service stops itself.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** Presses the notification's button of that title; the service it starts runs it. */
    private Notification button(String title) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification.Action button : shadowOf(manager).getNotification(412).actions)
            if (title.contentEquals(button.title))
                button.actionIntent.send();
        // The PendingIntent only records a service start, so that intent is delivered to the
        // running service with startId 2.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        idle(100);
        return shadowOf(manager).getNotification(412);
    }

    @Test
    public void focusLossPausesDuckingLowersTheVolumeAndUnpluggingPauses() throws Exception {
        songs("a/anthem.mp3", "a/breeze.mp3");
        open(new Intent());
        PlayerService service = PlayerService.instance;
        service.play();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // Ducking sets the volume to 0.1 and keeps playing, and a gain brings it back to 1.0; a
        // brief loss pauses and a gain resumes; a full loss pauses.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, player.getLeftVolume(), 0.001f);
        assertTrue(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, player.getLeftVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.isPlaying());

        service.play();
        // The becoming-noisy broadcast is what the system sends when headphones are unplugged.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(100);
        assertFalse(service.isPlaying());
    }

    @Test
    public void comingBackResumesTheSavedQueueAtTheLastSongOrTheOneStillPlaying() throws Exception {
        songs("Rock/thunder.mp3", "Rock/anthem.mp3", "Calm/breeze.mp3");
        open(new Intent());
        ArrayList<Song> library = new ArrayList<>(PlayerService.instance.getPlaylist());
        // The library queue is anthem, breeze, thunder; removing index 0 leaves breeze and
        // thunder, and index 1 makes thunder current.
        library.remove(0);
        PlayerService.instance.playList(library, 1, false, false);
        leave();
        // The screen stopped the service on leaving, so no instance is left.
        assertNull(PlayerService.instance);

        AudioListActivity activity = open(new Intent());
        assertEquals(List.of("breeze", "thunder"), titles(PlayerService.instance.getPlaylist()));
        assertEquals("thunder", current());
        assertEquals("thunder", text(activity.findViewById(R.id.bottomView), R.id.title));

        // Playing on, the service stays and the next screen shows what it plays.
        PlayerService.instance.playNext();
        idle(100);
        PlayerService.instance.play();
        // This time the service is playing, so leaving does not end it, and assertSame shows the
        // new screen attached to that same service.
        PlayerService playing = PlayerService.instance;
        leave();
        activity = open(new Intent());
        assertSame(playing, PlayerService.instance);
        assertTrue(playing.isPlaying());
        assertEquals("breeze", text(activity.findViewById(R.id.bottomView), R.id.title));
    }

    @Test
    public void savedQueueDropsDeletedSongsAndFallsBackToTheLibrary() throws Exception {
        File music = songs("Rock/thunder.mp3", "Rock/anthem.mp3", "Calm/breeze.mp3");
        open(new Intent());
        // Saves a queue of anthem and breeze with breeze current; once breeze's file is gone, only
        // anthem is restored.
        PlayerService.instance.playList(new ArrayList<>(PlayerService.instance.getPlaylist().subList(0, 2)), 1, false, false);
        leave();
        new File(music, "Calm/breeze.mp3").delete();
        open(new Intent());
        assertEquals(List.of("anthem"), titles(PlayerService.instance.getPlaylist()));

        leave();
        // With anthem deleted too, the saved queue is empty, and the queue falls back to the
        // library, which now holds only thunder.
        new File(music, "Rock/anthem.mp3").delete();
        open(new Intent());
        assertEquals(List.of("thunder"), titles(PlayerService.instance.getPlaylist()));

        // A screen left while the queue is still being saved, before it connected, leaves the
        // service be; a service restarted by the system has no screen to tell yet.
        new AppPreferences(app).setNowPlayingListSaving(true);
        // The screen is destroyed right after setup while the saving flag is still on.
        Robolectric.buildActivity(AudioListActivity.class).setup().destroy();
        // No controller means no screen is attached when the fresh service gets its start command;
        // it must not start playing.
        PlayerService.controller = null;
        Robolectric.buildService(PlayerService.class).create().startCommand(0, 2);
        assertFalse(PlayerService.instance.isPlaying());
    }

    @Test
    public void openingAFileFromAnotherAppQueuesItsFolderOrSaysItIsNotInTheLibrary() throws Exception {
        File music = songs("Rock/thunder.mp3", "Rock/anthem.mp3", "Calm/breeze.mp3");
        // Opening a library file from another app queues its folder (anthem, thunder), makes that
        // file current and plays it.
        open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(music, "Rock/thunder.mp3")), "audio/mpeg"));
        assertEquals(List.of("anthem", "thunder"), titles(PlayerService.instance.getPlaylist()));
        assertEquals("thunder", current());
        assertTrue(PlayerService.instance.isPlaying());

        // A file outside the provider's folder is not in the library: a toast says so, and the
        // current song and the sheet stay as they were.
        File stray = new File(Files.createTempDirectory("elsewhere").toFile(), "stray.mp3");
        Files.write(stray.toPath(), new byte[100]);
        AudioListActivity other = open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(stray), "audio/mpeg"));
        assertEquals(app.getString(R.string.msg_not_in_library), ShadowToast.getTextOfLatestToast());
        assertEquals("thunder", current());
        assertEquals(View.VISIBLE, other.findViewById(R.id.bottomSheet).getVisibility());
    }

    @Test
    public void aTrackThatCannotBeDecodedIsNotStartedAgainWhenLooping() throws Exception {
        songs("a/anthem.mp3");
        open(new Intent());
        new AppPreferences(app).setLooping(true);
        PlayerService.instance.play();
        // Reports a decoding error; even with looping on, the service does not start the same
        // track again.
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        idle(100);
        assertFalse(PlayerService.instance.isPlaying());
    }

    @Test
    public void nextAndPreviousWrapAroundLoopRepeatsAndShuffleKeepsToTheShownOrder() throws Exception {
        songs("a/anthem.mp3", "a/breeze.mp3", "a/thunder.mp3");
        open(new Intent());
        PlayerService service = PlayerService.instance;
        // Previous from the first song wraps to the last one, and next from the last wraps to the
        // first.
        service.playPrevious();
        assertEquals("thunder", current());
        service.playNext();
        assertEquals("anthem", current());

        new AppPreferences(app).setLooping(true);
        service.play();
        // 5500 ms outlasts the 5000 ms song, so with looping anthem plays again; with looping off,
        // another 5000 ms moves on to breeze.
        idle(5500);
        assertEquals("anthem", current());
        assertTrue(service.isPlaying());
        new AppPreferences(app).setLooping(false);
        idle(5000);
        assertEquals("breeze", current());

        new AppPreferences(app).setShuffle(true);
        // reorderPlaylist applies the shuffle, and order is a copy of the queue as it is now
        // shown.
        service.reorderPlaylist();
        List<Song> order = new ArrayList<>(service.getPlaylist());
        assertEquals(3, order.size());
        // Steps to the last song of that order; next then wraps to its first, and previous comes
        // back to its last.
        while (!current().equals(order.get(2).title))
            service.playNext();
        service.playNext();
        assertEquals(order.get(0).title, current());
        service.playPrevious();
        assertEquals(order.get(2).title, current());
    }
}
