/*
 * Plays one video, or a list of videos picked by id, taken from the launching intent. handleIntent
 * gathers MediaFiles for the ids from the database and then asks for storage permission. Once the
 * helper's callback fires, parseIntent may swap in a single file from a view, share or browsable
 * link, and loadCurrentVideo gives the source to the video view. From then on the view's callbacks
 * drive playback: onPrepared picks the start position and starts playing, buffering and progress
 * update the seek bar, and onError shows one toast and closes. playNext and playPrevious move
 * currentIndex through mediaFiles and reload.
 */
package nitin.thecrazyprogrammer.vidplayer.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.core.AppUtils;
import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.core.PermissionHelper;
import nitin.thecrazyprogrammer.equalizer.AudioEffects;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;
import nitin.thecrazyprogrammer.videoview.Views.ExoMediaVideoView;
import nitin.thecrazyprogrammer.videoview.interfaces.VideoCallbacks;
import nitin.thecrazyprogrammer.videoview.tracks.AudioTrackSelection;
import nitin.thecrazyprogrammer.videoview.media.PlaybackError;
import nitin.thecrazyprogrammer.vidplayer.R;
import nitin.thecrazyprogrammer.vidplayer.playback.LockCallback;
import nitin.thecrazyprogrammer.vidplayer.media.SubtitleUtils;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;

public class Player extends PlayerActivity implements
        VideoCallbacks {


    /**
     * Queue of videos to play, indexed by currentIndex; it is cleared on a new intent and replaced
     * by a single entry when parseIntent finds a path.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Set by the first onError, so later errors show no second toast.
     */
    private boolean errorShown = false;
    /**
     * Read from the intent; when true, onPrepared skips the resume choice and applies
     * audioTrackIndex, then clears it so later videos in the list resume normally.
     */
    private boolean cameFromFloatingWindow;
    private int audioTrackIndex;
    /**
     * Position handed to seekTo by startPlayback; it holds the intent's seek extra or a saved
     * position, and is reset to 0 after each use.
     */
    private int seekPosition;

    String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET"};
    private PermissionHelper permissionHelper;


    @Override
    protected int getLayoutId() {
        return R.layout.player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayer = (ExoMediaVideoView) findViewById(R.id.player);
        videoPlayer.setCallbacks(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // On API 25 and below a new intent is ignored and the current list is left unchanged.
        if (Build.VERSION.SDK_INT > 25) {
            // Cleared first because handleIntent appends to mediaFiles rather than replacing it.
            mediaFiles.clear();
            handleIntent(intent);
        }
    }

    private void handleIntent(final Intent intent) {
        if (intent != null) {
            ArrayList<Integer> videoIds = intent.getIntegerArrayListExtra("ids");
            if (videoIds != null) {
                ArrayList<MediaFile> files = database.getAllVideos();
                // For each requested id, every file with a matching track number is appended, so
                // the list follows the order of the ids; an id with no match adds nothing.
                for (int id : videoIds) {
                    for (MediaFile file : files) {
                        if (file.getTrackNumber() == id) {
                            mediaFiles.add(file);
                        }
                    }

                }
            } else {
                UiUtils.logError("No video ids found in the intent");
            }

            UiUtils.logError("Videos in current list " + mediaFiles.size());
        }
        // Everything that reads the intent and starts playback runs inside this callback, so no
        // video loads until the helper calls onPermissionGranted.
        permissionHelper = new PermissionHelper(this, R.style.TransparentDialog, UiUtils.getAccentColor(this), new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // This runs before currentIndex is read. A path found here replaces the id-built
                // list with one file, so "position" is then kept within that one.
                parseIntent(intent);
                cameFromFloatingWindow = intent.getBooleanExtra("came_from_floating_window", false);
                seekPosition = intent.getIntExtra("seek", 0);
                audioTrackIndex = intent.getIntExtra("audio_track_index", 0);
                if (intent.getBooleanExtra("fromNetworkFragment", false)) {
                    setResult(RESULT_OK);
                }
                // loadCurrentVideo calls mediaFiles.get(currentIndex): an empty list is reported as
                // a missing file, and a position past the list's end plays its last entry.
                if (mediaFiles.isEmpty()) {
                    onError(PlaybackError.FILE_NOT_FOUND);
                    return;
                }
                currentIndex = Math.min(intent.getIntExtra("position", 0), mediaFiles.size() - 1);
                loadCurrentVideo();
            }
        }, permissions, getString(R.string.msg_need_for_storage));
        // The system's answer comes back through onRequestPermissionsResult, which passes it on to
        // this helper.
        permissionHelper.requestPermissions(permissions, 9001, false, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void parseIntent(final Intent intent) {
        String action = intent.getAction();
        // Concatenation turns the category set, or null when there is none, into text, so the
        // browsable check below needs no null test.
        String category = intent.getCategories() + "";
        String type = intent.getType();

        UiUtils.logError("Intent Category " + category);
        UiUtils.logError("Intent Action " + action);
        UiUtils.logError("Intent Type " + type);

        String path = null;
        String name = null;

        // Only a view action with a video MIME type is read here; other intents can still yield a
        // path through the browsable branch below.
        if (Intent.ACTION_VIEW.equals(action) && type != null && type.startsWith("video/")) {

            if (intent.getData() != null) {

                // A host that is not media and does not start with com.android is taken as a
                // remote link, and the whole data string becomes the path.
                if (intent.getData().getHost() != null && !intent.getData().getHost().equals("") && !intent.getData().getHost().equals("media") && !intent.getData().getHost().startsWith("com.android")) {
                    AppUtils.logError("Url open intent outside app");
                    path = intent.getDataString();
                } else {
                    AppUtils.logError("Video clicked outside app");
                    path = intent.getData().getPath();
                    // For a host of media or one starting with com.android, the file path is
                    // resolved through the content resolver instead of the URI's own path.
                    if (intent.getData().getHost() != null && (intent.getData().getHost().equals("media") || intent.getData().getHost().startsWith("com.android"))) {
                        path = getPathFromUri(intent.getData());
                    }
                }
            } else {
                // With no data, the source comes from the url and title extras and is marked as a
                // stream.
                AppUtils.logError("Came from Network stream OR Sharing intent");
                path = intent.getStringExtra("url");
                name = intent.getStringExtra("title");
                isStream = true;
            }

        }
        if (category.contains(Intent.CATEGORY_BROWSABLE)) {
            AppUtils.logError("Came from URL Clicked");
            String protocol = intent.getData().getScheme();
            String server = intent.getData().getHost();
            int port = intent.getData().getPort();
            String schemeSpecializedPart = protocol + "://" + server;
            if (port > 0) {
                schemeSpecializedPart += ":" + port;
            }
            schemeSpecializedPart += intent.getData().getPath();
            if (intent.getData().getEncodedQuery() != null) {
                schemeSpecializedPart += "?" + intent.getData().getEncodedQuery();
            }
            path = schemeSpecializedPart;
            isStream = true;
        }

        UiUtils.logError("Path " + path);

        // With no path, the id-built list is left as it is.
        if (path == null) {
            return;
        }

        // A file the database already knows is reused; otherwise one is built from the path and,
        // if MediaStore has a row whose DATA column equals the path, rebuilt from that row.
        MediaFile file = database.getVideoByPath(path);

        if (file == null) {
            file = new MediaFile(path);
            if (name != null) {
                file.setName(name);
            }
            final Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.RESOLUTION,
                            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION},
                    MediaStore.Video.Media.DATA + "= ?", new String[]{path}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                file = new MediaFile(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                // SubtitleUtils looks up a subtitle file for the rebuilt entry.
                file.setCacheFile(SubtitleUtils.findSubtitleFile(this, file));
                file.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                file.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION)));
                file.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));

                File file1 = new File(file.getPath());
                if (file1.exists()) {
                    file.setDuration(file1.lastModified());
                }

            }
            if (cursor != null)
                cursor.close();
        }

        // The parsed file becomes the whole queue, so any id-built list is dropped.
        mediaFiles.clear();
        mediaFiles.add(file);

    }


    private void loadCurrentVideo() {

        playbackController.resumePlayback();

        // currentIndex must lie within the list: handleIntent clamps it, and playNext and
        // playPrevious bound it.
        currentVideo = mediaFiles.get(currentIndex);

        try {
            // A missing local file is allowed only for an http or https URI; otherwise a toast
            // shows after 2 seconds and the activity closes without a source being set.
            if (!currentVideo.getFile().exists()) {
                if (currentVideo.getUri().getScheme() == null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.showToast(Player.this, getString(R.string.video_does_not_exist));
                            Player.this.finish();
                        }
                    }, 2000);
                    return;
                }
                // Only http and https sources may be played without a local file.
                if (!currentVideo.getUri().getScheme().equals("http") && !currentVideo.getUri().getScheme().equals("https")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.showToast(Player.this, getString(R.string.video_does_not_exist));
                            Player.this.finish();
                        }
                    }, 2000);
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception while checking the file or URI is reported as FILE_NOT_FOUND, which
            // toasts and finishes once.
            e.printStackTrace();
            onError(PlaybackError.FILE_NOT_FOUND);
            return;
        }

        // Recomputed for each video, so moving between a stream and a local file in the list
        // updates the flag.
        isStream = !new File(currentVideo.getPath()).exists();

        prepareMedia();

        subtitles.loadSubtitleFile(currentVideo.getCacheFile());
        videoPlayer.setSubDelay(currentVideo.getVolume());

        getSupportActionBar().setTitle("");
        views.toolbarTitle.setText(currentVideo.getName());
        // Playback is not started here; onPrepared starts it once the view calls back.
        videoPlayer.setSource(currentVideo.getUri());

    }


    @Override
    public boolean playNext() {
        // Increments first, then clamps: with 3 files and currentIndex 2 it becomes 3, is set back
        // to 2, and false is returned without reloading.
        currentIndex++;

        if (currentIndex > mediaFiles.size() - 1) {
            currentIndex = mediaFiles.size() - 1;
            return false;
        }
        loadCurrentVideo();
        return true;

    }

    @Override
    public boolean playPrevious() {
        // From index 0 it becomes -1, is reset to 0, and false is returned, so the first video is
        // not reloaded.
        currentIndex--;

        if (currentIndex < 0) {
            currentIndex = 0;
            return false;
        }
        loadCurrentVideo();
        return true;
    }


    private void startPlayback() {

        // Seeks first; the start is posted 30 ms later.
        videoPlayer.seekTo(seekPosition);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playbackController.startPlayback();
            }
        }, 30);
        // Reset so the next video in the list starts from 0 unless onPrepared sets a saved
        // position.
        seekPosition = 0;

    }


    @Override
    public void onPrepared() {

        playbackController.savePlaybackState();
        preferences.setLastPlayedVideoId(currentVideo.getTrackNumber());

        // True means start at once; it stays false only when askResume is shown, and that callback
        // then starts playback.
        boolean isSeeklayoutShown = false;
        // A hand-over from the floating window keeps the seek extra as the start position and
        // selects a non-zero audio track; the flag is cleared so this happens once.
        if (cameFromFloatingWindow) {
            cameFromFloatingWindow = false;
            isSeeklayoutShown = true;
            if (audioTrackIndex != 0) {
                AudioTrackSelection audioTrackSelection = new AudioTrackSelection(audioTrackIndex, null);
                videoPlayer.selectAudioTrack(audioTrackSelection);


            }
        } else if (currentVideo.getHeight() != 0) {
            // A non-zero height marks a saved position: setting 1 resumes automatically, 0 asks,
            // and any other value starts from seekPosition.
            if (preferences.getResumeFromLastLocation() == 1) {
                // Start from the saved position.
                seekPosition = currentVideo.getHeight();
                isSeeklayoutShown = true;
            } else if (preferences.getResumeFromLastLocation() == 0) {
                // Playback starts once the callback reports where to start from.
                askResume(new LockCallback() {
                    @Override
                    public void onLockChanged(boolean isLocked) {
                        // true starts from the beginning, false from the saved position.
                        if (isLocked) {
                            seekPosition = 0;

                        } else {
                            seekPosition = currentVideo.getHeight();
                        }
                        startPlayback();
                    }
                });
            } else {
                isSeeklayoutShown = true;
            }
        } else {
            // No saved position, so playback starts from seekPosition, which holds the intent's
            // seek extra for the first video.
            isSeeklayoutShown = true;
        }


        if (isSeeklayoutShown) {
            startPlayback();
        }


        // Posted 100 ms after prepare. Audio effects are created once, bound to the player's audio
        // session id, and reused for later videos; the loudness boost preference is applied only
        // when the settings store reports it disabled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (audioEffects == null) {
                    audioEffects = new AudioEffects(Player.this, videoPlayer.getAudioSessionId());
                    audioEffects.applySettings();

                }

                SettingsStore store = new SettingsStore(Player.this);
                if (!store.isEnabled()) {
                    playbackController.setLoudnessBoost(preferences.isAudioBoost(), false);
                }

            }
        }, 100);


        // The first-run hint runs only while the flag is false. Setting it true makes it happen
        // once. The walkthrough stays until its button is pressed.
        if (!preferences.isWalkthroughShown()) {
            // Pauses 1 second later, after playback has begun, so the video waits behind the
            // walkthrough.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playbackController.pausePlayback();
                }
            }, 1000);
            views.walkthrough.setVisible(true);

            views.walkthrough.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    views.walkthrough.setVisible(false);
                    playbackController.startPlayback();
                }
            });

            preferences.setWalkthroughShown(true);
        }
    }


    @Override
    public void onVideoSizeChanged(Point videoSize) {

        applyVideoSize(videoSize);


    }


    @Override
    public void onBufferingStart() {
        UiUtils.logError("Buffering");
        views.progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBufferingUpdate(int percent) {
        UiUtils.logError("Buffering " + percent);

        if (videoPlayer != null) {
            // Maps the percent onto the seek bar's scale: 50 percent of a duration of 120000 gives
            // a secondary progress of 60000.
            float bufferingValue = (percent / 100f) * videoPlayer.getDuration();
            views.dashboard.seekBar.setSecondaryProgress((int) bufferingValue);
        }
    }

    @Override
    public void onBufferingEnd() {
        views.progressBar.setVisibility(View.GONE);

    }


    @Override
    public void onError(PlaybackError what) {

        // This will only launch the error once.
        if (errorShown) return;
        errorShown = true;


        // We had an error
        switch (what) {
            // Each value toasts and finishes.
            case FILE_NOT_FOUND:
                UiUtils.showToast(Player.this, getString(R.string.video_does_not_exist));
                finish();
                break;

            case GENERAL_ERROR:
                UiUtils.showToast(Player.this, getString(R.string.this_video_can_not_be_played));
                finish();
                break;

            case UNSUPPORTED_CODEC:
                UiUtils.showToast(Player.this, getString(R.string.this_codec_is_not_supported));
                finish();
                break;
        }

    }

    @Override
    public void onCompletion() {
        playbackController.onPlaybackComplete();

    }

    @Override
    public void onProgress(long current) {

        // Animated progress needs API 24; older devices set it directly. The long position is cast
        // to int for the seek bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            views.dashboard.seekBar.setProgress((int) current, true);
        } else {
            views.dashboard.seekBar.setProgress((int) current);
        }

    }


    /**
     * Reads the DATA column of the first row the content resolver returns for the URI. A null
     * cursor, or any exception while querying or reading, falls back to the URI's own path.
     */
    private String getPathFromUri(Uri uri) {
        String path;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                path = uri.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                path = cursor.getString(idx);
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            path = uri.getPath();
            e.printStackTrace();
        }
        return path;
    }
}
