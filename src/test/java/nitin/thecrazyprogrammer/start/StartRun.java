package nitin.thecrazyprogrammer.start;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mediastore.MediaStoreProvider;
import nitin.thecrazyprogrammer.floatingwindow.controller.FloatingWindowController;
import nitin.thecrazyprogrammer.vidplayer.Activity.Player;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app for {@link Start}; reads its options from the system property start.args. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private final Map<String, String> options = new LinkedHashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Intent start;
    private Toast lastToast;

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("start.args", "").split("\u0001");
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        AudioEffectsDevice.install(RuntimeEnvironment.getApplication());
        AudioEffectsDevice.unsupported = options.getOrDefault("unsupported", "");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        Intent intent = new Intent(options.getOrDefault("action", Intent.ACTION_MAIN));
        String data = options.get("data");
        String type = options.get("type");
        if (data != null || type != null) {
            intent.setDataAndType(data == null ? null : Uri.parse(data), type);
        }
        if (options.containsKey("category")) {
            intent.addCategory(options.get("category"));
        }
        if (options.containsKey("text")) {
            intent.putExtra(Intent.EXTRA_TEXT, options.get("text"));
        }
        if (options.containsKey("activity")) {
            intent.setClassName(RuntimeEnvironment.getApplication(), options.get("activity"));
        } else if (intent.getAction().equals(Intent.ACTION_MAIN) && data == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        Map<String, String> info = new LinkedHashMap<>();
        if (options.containsKey("media-info")) {
            // What the MediaPlayer knows of each file: NAME=DURATION_MS[:LANGUAGE...] (its audio tracks), or NAME=unsupported (a codec it can't decode).
            for (String entry : options.get("media-info").split(",")) {
                String[] value = entry.split("=")[1].split(":");
                info.put(entry.split("=")[0], value[0]);
                MediaPlayerDevice.audioTracks.put(entry.split("=")[0], java.util.Arrays.copyOfRange(value, 1, value.length));
            }
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                String value = info.getOrDefault(new File(ReflectionHelpers.<String>getField(source, "dataSource")).getName(), "unsupported");
                ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(value.equals("unsupported") ? 1000 : Integer.parseInt(value), 100);
                if (value.equals("unsupported")) {
                    media.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
                }
                return media;
            });
        }
        if (options.containsKey("media")) {
            // The device's media: the MediaStore stand-in indexes the folder, its external storage.
            MediaStoreProvider.folder = new File(options.get("media")).getAbsoluteFile();
            ShadowEnvironment.setExternalStorageDirectory(MediaStoreProvider.folder.toPath());
            ShadowEnvironment.setExternalStoragePublicDirectory(MediaStoreProvider.folder.toPath());
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            // The media scanner reads the same durations as the MediaPlayer.
            Files.walk(MediaStoreProvider.folder.toPath()).filter(path -> info.getOrDefault(path.getFileName().toString(), "x").matches("\\d+"))
                    .forEach(path -> ShadowMediaMetadataRetriever.addMetadata(path.toString(), MediaMetadataRetriever.METADATA_KEY_DURATION, info.get(path.getFileName().toString())));
        }
        // A phone's MediaPlayer starts at full volume.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            player.setVolume(1f, 1f);
            players.add(shadow);
        });
        start = intent;
        if (options.containsKey("site")) {
            // The video site stand-in, serving the folder on 127.0.0.1:8090
            site.VideoSite.start(new File(options.get("site")), 8090);
        }
        if (options.containsKey("subtitles")) {
            // The subtitle service stand-in, serving the folder on 127.0.0.1:8091 (the player's setting)
            subtitles.SubtitleService.start(new File(options.get("subtitles")), 8091);
        }
        launch(intent);
        show("start", 0);
        String steps = options.get("do");
        if (steps == null) {
            return;
        }
        int n = 0;
        for (String step : steps.split(";")) {
            n++;
            step(step.trim());
            show(step, n);
        }
    }

    private void launch(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("No activity in the manifest answers " + intent);
            }
            intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!activities.isEmpty() && !current().isFinishing()) {
            activities.get(activities.size() - 1).pause().stop();
        }
        activities.add(Robolectric.buildActivity(type, intent).setup());
        idle(300);
    }

    private Activity current() {
        return activities.get(activities.size() - 1).get();
    }

    private void step(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("click:")) {
            click(find(arg));
        } else if (step.startsWith("longclick:")) {
            clickable(find(arg)).performLongClick();
        } else if (step.startsWith("menu:")) {
            shadowOf(current()).clickMenuItem(id(arg));
        } else if (step.equals("back")) {
            current().onBackPressed();
        } else if (step.equals("restart")) {
            // The user leaves the app (its screens close) and starts it again.
            for (ActivityController<? extends Activity> activity : activities) {
                activity.pause().stop().destroy();
            }
            activities.clear();
            idle(500);
            launch(start);
        } else if (step.startsWith("type:")) {
            String[] parts = arg.split("=", 2);
            edit(find(parts[0])).setText(parts[1]);
        } else if (step.startsWith("touch:")) {
            for (String touch : arg.split("\\+")) {
                touch(touch.split(","));
            }
        } else if (step.startsWith("hold:")) {
            // A press held for MS ms on a view: hold:ID=MS
            View view = find(arg.split("=")[0]);
            long time = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
            idle(Integer.parseInt(arg.split("=")[1]));
            view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        } else if (step.startsWith("key:")) {
            // Media button presses (a headset's), 100 ms apart
            for (String code : arg.split(",")) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(code))));
                idle(100);
            }
        } else if (step.startsWith("activity:")) {
            launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), arg));
        } else if (step.startsWith("float:")) {
            // The player menu's floating window (API < 26), from this screen: url=PATH,id=N,seek=MS,speed=X.Y,...
            Intent extras = new Intent();
            for (String extra : arg.split(",")) {
                String[] kv = extra.split("=", 2);
                if (kv[1].matches("true|false")) extras.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                else if (kv[1].matches("-?\\d+")) extras.putExtra(kv[0], Integer.parseInt(kv[1]));
                else if (kv[1].matches("-?\\d+\\.\\d+")) extras.putExtra(kv[0], Double.parseDouble(kv[1]));
                else extras.putExtra(kv[0], kv[1]);
            }
            new FloatingWindowController(current().getApplicationContext(), current(), new Intent(current(), Player.class)).start(extras);
        } else if (step.startsWith("pref:")) {
            // A setting as a settings screen saves it: pref:FILE/KEY=VALUE (true or false a boolean, else a string)
            String[] kv = arg.split("=", 2);
            android.content.SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences(kv[0].split("/")[0], 0).edit();
            (kv[1].matches("true|false") ? prefs.putBoolean(kv[0].split("/")[1], Boolean.parseBoolean(kv[1])) : prefs.putString(kv[0].split("/")[1], kv[1])).commit();
        } else if (step.startsWith("broadcast:")) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(arg));
        } else if (step.startsWith("notification:")) {
            // A notification's button, by its title
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                for (Notification.Action button : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                    if (arg.contentEquals(button.title)) {
                        button.actionIntent.send();
                    }
                }
            }
        } else if (step.startsWith("audiofocus:")) {
            // The audio focus holder hears of this change (-1 lost, -2 lost for a while)
            AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
            shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(Integer.parseInt(arg));
        } else if (!step.startsWith("wait:")) {
            throw new IllegalArgumentException("Unknown step " + step);
        }
        idle(step.startsWith("wait:") ? Integer.parseInt(arg) : 500);
    }

    /** Lets the main looper and background work run for the given time, then follows the app. */
    private void idle(int millis) throws Exception {
        // The phone's download service fetches what is queued, then says it is done.
        for (Map.Entry<Long, DownloadManager.Request> queued : ReflectionHelpers.<Map<Long, DownloadManager.Request>>getStaticField(ShadowDownloadManager.class, "requestMap").entrySet()) {
            ShadowDownloadManager.ShadowRequest download = shadowOf(queued.getValue());
            if (download.getStatus() >= DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            try (InputStream in = new URL(download.getUri().toString()).openStream()) {
                new File(download.getDestination().getPath()).getParentFile().mkdirs();
                Files.copy(in, new File(download.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                download.setStatus(DownloadManager.STATUS_FAILED);
            }
            System.out.println("(download of " + download.getUri() + " to " + download.getDestination().getPath() + ": " + (download.getStatus() == DownloadManager.STATUS_SUCCESSFUL ? "done)" : "failed)"));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, queued.getKey()));
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent next;
        for (int waited = 0; waited < millis; waited += 20) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Services start and stop as the app asks, a started one taking each further start;
            // as on a phone, a new one is created and started with nothing run in between.
            while ((next = app.getNextStartedService()) != null) {
                System.out.println("(started service " + next + ")");
                Intent started = next;
                if (started.getComponent() != null) {
                    Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                    services.computeIfAbsent(type.getName(), name -> {
                        ServiceController<? extends Service> service = Robolectric.buildService(type, started);
                        service.get().onCreate();
                        return service;
                    }).withIntent(started).startCommand(0, 1);
                }
            }
            while ((next = app.getNextStoppedService()) != null) {
                if (next.getComponent() != null && services.containsKey(next.getComponent().getClassName())) {
                    System.out.println("(stopped service " + next + ")");
                    services.remove(next.getComponent().getClassName()).destroy();
                }
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    System.out.println("(service stopped itself: " + name + ")");
                    services.remove(name).destroy();
                }
            }
        }
        boolean granted = false;
        while ((next = app.getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // The user allows what the app asks for.
                ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
                app.grantPermissions(request.requestedPermissions);
                current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
                System.out.println("(permissions granted: " + String.join(", ", request.requestedPermissions) + ")");
                granted = true;
                continue;
            }
            ComponentName component = next.getComponent();
            // Another app's job (a viewer, the share chooser): nothing in this app answers it.
            if (component != null ? component.getPackageName().startsWith("android")
                    : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(new Intent(next).setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0).isEmpty()) {
                System.out.println("(started outside the app: " + next + ")");
                continue;
            }
            System.out.println("(started " + next + ")");
            launch(next);
        }
        // A finished screen goes, with its result handed to the one below, which comes back.
        for (int i = activities.size() - 1; i >= 0 && activities.size() > 1; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean top = i == activities.size() - 1;
            activities.remove(i).pause().stop().destroy();
            if (top) {
                try {
                    shadowOf(current()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // it was not started for a result
                }
                activities.get(activities.size() - 1).restart().resume();
            }
        }
        if (granted) {
            // The app goes on with what it was allowed, the tasks it starts (AsyncTask.execute) done first.
            while (ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null) {
                Thread.sleep(10);
            }
            idle(millis);
        }
    }

    /**
     * A tap at X,Y of the PNG, or a drag from there to X2,Y2, on the topmost window; with four more
     * numbers a second finger drags from X3,Y3 to X4,Y4 at the same time (a pinch).
     */
    private void touch(String[] xy) {
        View root = roots().get(roots().size() - 1);
        float x = Float.parseFloat(xy[0]);
        float y = Float.parseFloat(xy[1]);
        float x2 = xy.length > 2 ? Float.parseFloat(xy[2]) : x;
        float y2 = xy.length > 2 ? Float.parseFloat(xy[3]) : y;
        long time = SystemClock.uptimeMillis();
        dispatch(root, MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        if (xy.length == 8) {
            float dx = origin(root)[0];
            float dy = origin(root)[1];
            MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            fingers[0].id = 0;
            fingers[1].id = 1;
            for (int i = 0; i <= 11; i++) {
                MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
                for (int f = 0; f < 2; f++) {
                    float fx = Float.parseFloat(xy[4 * f]) - dx, fy = Float.parseFloat(xy[4 * f + 1]) - dy;
                    at[f].x = fx + (Float.parseFloat(xy[4 * f + 2]) - dx - fx) * Math.min(i, 10) / 10;
                    at[f].y = fy + (Float.parseFloat(xy[4 * f + 3]) - dy - fy) * Math.min(i, 10) / 10;
                }
                int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN : i == 11 ? MotionEvent.ACTION_POINTER_UP : MotionEvent.ACTION_MOVE;
                root.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action | (i % 11 == 0 ? 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : 0),
                        2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
        }
        for (int i = 1; i <= 10 && xy.length < 8; i++) {
            dispatch(root, MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 10, y + (y2 - y) * i / 10, 0));
        }
        dispatch(root, MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Hands the window an event at X,Y of the screen (its raw coordinates), moved into the window's own. */
    private void dispatch(View root, MotionEvent event) {
        event.offsetLocation(-origin(root)[0], -origin(root)[1]);
        root.dispatchTouchEvent(event);
    }

    /** Where a window lies on the screen: a floating one (gravity TOP|LEFT) at its x,y, the others centred. */
    private float[] origin(View root) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        return params.gravity == (Gravity.TOP | Gravity.LEFT) ? new float[]{params.x, params.y}
                : new float[]{(metrics.widthPixels - root.getWidth()) / 2f, (metrics.heightPixels - root.getHeight()) / 2f};
    }

    private int id(String name) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", pkg);
        return id != 0 ? id : RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
    }

    /** The view whose text or id name is the given one (NAME#N: the N-th such), topmost window first. */
    private View find(String what) {
        String[] parts = what.split("#", 2);
        int index = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            find(roots.get(i), parts[0], id(parts[0]), found);
            if (found.size() > index) {
                return found.get(index);
            }
        }
        throw new IllegalArgumentException("Nothing on screen is " + what);
    }

    private void find(View view, String what, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((id != 0 && view.getId() == id) || (view instanceof TextView && what.contentEquals(((TextView) view).getText()))
                || what.contentEquals(String.valueOf(view.getContentDescription()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), what, id, found);
            }
        }
    }

    /** The view itself if it is an EditText, else the first EditText inside it (a compound input). */
    private EditText edit(View view) {
        for (int i = 0; !(view instanceof EditText) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    /** Clicks the view, or the row of a list (a popup menu ...) it lies in, as the list would. */
    private void click(View view) {
        for (View row = view; !row.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
                return;
            }
        }
        clickable(view).performClick();
    }

    private View clickable(View view) {
        View target = view;
        while (!target.isClickable() && !target.isLongClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        return target.isClickable() || target.isLongClickable() ? target : view;
    }

    @SuppressWarnings("unchecked")
    private List<View> roots() {
        return new ArrayList<>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"));
    }

    /** Prints the texts visible on the screen and writes the screen to a PNG. */
    private void show(String title, int n) throws Exception {
        System.out.println("== " + title + " -> " + current().getClass().getName() + (current().isFinishing() ? " (finishing)" : "")
                + (current().isInPictureInPictureMode() ? " (picture-in-picture)" : ""));
        if (!ShadowMediaScannerConnection.getSavedPaths().isEmpty()) {
            System.out.println("  media scanned: " + ShadowMediaScannerConnection.getSavedPaths());
            ShadowMediaScannerConnection.reset();
        }
        if (!AudioEffectsDevice.effects.isEmpty()) {
            System.out.println("  effects: " + AudioEffectsDevice.describe());
        }
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("  notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " (ongoing)" : "")
                    + ", icon " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
            for (Notification.Action button : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                System.out.println("    button: " + button.title + " (" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(button.getIcon().getResId()) + ")");
            }
        }
        for (ShadowMediaPlayer player : players) {
            if (player.getDataSource() != null && player.getState() != ShadowMediaPlayer.State.END) {
                System.out.println("  player: " + new File(ReflectionHelpers.<String>getField(player.getDataSource(), "dataSource")).getName() + " " + player.getState()
                        + " " + player.getCurrentPositionRaw() + "/" + player.getDurationRaw() + " ms, volume " + player.getLeftVolume() + ", " + ((MediaPlayerDevice) player).describe());
            }
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots()) {
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
                continue;
            }
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            System.out.println("  [" + root.getClass().getSimpleName() + "] " + String.join(" | ", texts));
            canvas.save();
            canvas.translate(origin(root)[0], origin(root)[1]);
            root.draw(canvas);
            canvas.restore();
        }
        new File("target").mkdirs();
        for (String name : n == 0 ? new String[]{"start.png"} : new String[]{"start.png", "start-" + n + ".png"}) {
            try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            texts.add("(" + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
