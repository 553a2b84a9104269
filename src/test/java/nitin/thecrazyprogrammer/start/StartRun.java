package nitin.thecrazyprogrammer.start;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app for {@link Start}; reads its options from the system property start.args. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private final Map<String, String> options = new LinkedHashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("start.args", "").split("\u0001");
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        Intent intent = new Intent(options.getOrDefault("action", Intent.ACTION_MAIN));
        String data = options.get("data");
        String type = options.get("type");
        if (data != null || type != null) {
            intent.setDataAndType(data == null ? null : Uri.parse(data), type);
        }
        if (options.containsKey("text")) {
            intent.putExtra(Intent.EXTRA_TEXT, options.get("text"));
        }
        if (options.containsKey("activity")) {
            intent.setClassName(RuntimeEnvironment.getApplication(), options.get("activity"));
        } else if (intent.getAction().equals(Intent.ACTION_MAIN) && data == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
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
            find(arg).performClick();
        } else if (step.startsWith("longclick:")) {
            find(arg).performLongClick();
        } else if (step.startsWith("menu:")) {
            shadowOf(current()).clickMenuItem(id(arg));
        } else if (step.equals("back")) {
            current().onBackPressed();
        } else if (step.startsWith("type:")) {
            String[] parts = arg.split("=", 2);
            ((EditText) find(parts[0])).setText(parts[1]);
        } else if (!step.startsWith("wait:")) {
            throw new IllegalArgumentException("Unknown step " + step);
        }
        idle(step.startsWith("wait:") ? Integer.parseInt(arg) : 500);
    }

    /** Lets the main looper and background work run for the given time, then follows the app. */
    private void idle(int millis) throws Exception {
        for (int waited = 0; waited < millis; waited += 20) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent next;
        while ((next = app.getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().startsWith("android")) {
                System.out.println("(started outside the app: " + next + ")");
                continue;
            }
            System.out.println("(started " + next + ")");
            launch(next);
        }
        while ((next = app.getNextStartedService()) != null) {
            System.out.println("(started service " + next + ")");
            if (next.getComponent() != null) {
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, next).create().startCommand(0, 1);
            }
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
                return clickable(found.get(index));
            }
        }
        throw new IllegalArgumentException("Nothing on screen is " + what);
    }

    private void find(View view, String what, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((id != 0 && view.getId() == id) || (view instanceof TextView && what.contentEquals(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), what, id, found);
            }
        }
    }

    private View clickable(View view) {
        View target = view;
        while (!target.isClickable() && !target.isLongClickable() && target.getParent() instanceof View) {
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
        System.out.println("== " + title + " -> " + current().getClass().getName());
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
            canvas.translate((metrics.widthPixels - root.getWidth()) / 2f, (metrics.heightPixels - root.getHeight()) / 2f);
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
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
