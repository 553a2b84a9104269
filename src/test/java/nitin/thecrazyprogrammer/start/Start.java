package nitin.thecrazyprogrammer.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start under its host (Robolectric): not a test. Usage, from the project root:
 * mvn -B -q test-compile exec:java -Dexec.args="[options]"
 *   --activity CLASS   start this activity (default: the intent below resolved through the
 *                      manifest, else the LAUNCHER activity)
 *   --action A --data URI --type MIME --text TEXT --category C   the starting intent (TEXT =
 *                      EXTRA_TEXT)
 *   --do "STEP;STEP"   steps run one after another, each followed by the texts on screen:
 *                      click:TEXT|ID[#N] (TEXT: a text or content description; the N-th such
 *                      view), longclick:..., menu:ID (options menu item), back,
 *                      type:ID=TEXT (into that EditText or the first inside it), wait:MS, hold:ID=MS (a press held that long),
 *                      key:CODE,... (media button presses), broadcast:ACTION,
 *                      restart (the user leaves the app, its screens closing, and starts it again),
 *                      audiofocus:CHANGE (the focus holder hears it, e.g. -1 lost),
 *                      touch:X,Y (a tap at X,Y of the PNG) or touch:X,Y,X2,Y2 (a drag),
 *                      X,Y,X2,Y2,X3,Y3,X4,Y4 (two fingers' drags: a pinch), TOUCH+TOUCH (one
 *                      right after the other: a double tap),
 *                      float:url=PATH,id=N,seek=MS,speed=X.Y,audio_track_index=N,
 *                      audio_boost_max=MB,audio_boost_enabled=B (the player menu's floating window
 *                      of that video, opened from the screen shown; its service is followed)
 *   --unsupported bass,virtualizer   audio effects the simulated phone lacks
 *   --media DIR        the device's media and external storage: the files in DIR, indexed by the
 *                      MediaStore stand-in (stubs/mediastore)
 *   --media-info NAME=MS[:LANG...],...   what the simulated MediaPlayer knows of each media
 *                      file: its duration in ms and its audio tracks' languages (which the media scanner reads too), or "unsupported"
 *                      (a codec it can't decode)
 *   --site DIR         the video site stand-in (stubs/site) serving DIR on 127.0.0.1:8090
 *   --subtitles DIR    the subtitle service stand-in (stubs/subtitles) serving DIR (a folder
 *                      per ISO 639-2 language) on 127.0.0.1:8091
 * It prints the texts visible on the screen after the start and after each step (with the app's
 * notifications and its media players' state, position and volume;
 * a progress bar as (PROGRESS/MAX)), and writes
 * target/start.png (and target/start-N.png after step N).
 */
public class Start {
    public static void main(String[] args) {
        System.setProperty("start.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
