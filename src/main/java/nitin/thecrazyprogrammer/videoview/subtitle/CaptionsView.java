package nitin.thecrazyprogrammer.videoview.subtitle;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.videoview.interfaces.VideoPlayer;

/**
 * Shows the SubRip (.srt) or SubStation Alpha (.ass) cue of the player's position plus the delay,
 * checked every 100 ms while captions are loaded.
 */
public class CaptionsView extends TextView implements Runnable {

    private VideoPlayer player;
    private int delay;
    private final ArrayList<Cue> cues = new ArrayList<>();
    private String shown = "";

    public CaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;
    }

    /**
     * Milliseconds added to the position before its cue is looked up.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Reads the cues of a SubRip file, or the Dialogue lines of a SubStation Alpha file (h:mm:ss.cc
     * times, the text after the ninth comma without its {...} tags, \N a line break); null, or a
     * file that can't be read, clears the captions.
     */
    public void loadCaptions(Uri uri, CaptionsListener listener) {
        removeCallbacks(this);
        cues.clear();
        if (uri != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(getContext().getContentResolver().openInputStream(uri), "UTF-8"))) {
                Cue cue = null;
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.replace("\uFEFF", "").trim();
                    if (line.contains("-->")) {
                        String[] times = line.split("-->");
                        cue = new Cue(time(times[0]), time(times[1]));
                        cues.add(cue);
                    } else if (line.isEmpty()) {
                        cue = null;
                    } else if (cue != null) {
                        cue.text += (cue.text.isEmpty() ? "" : "<br>") + line;
                    } else if (line.startsWith("Dialogue:")) {
                        String[] fields = line.split(",", 10);
                        Cue dialogue = new Cue(time(fields[1] + "0"), time(fields[2] + "0"));
                        dialogue.text = fields[9].replaceAll("\\{[^}]*\\}", "").replace("\\N", "<br>");
                        cues.add(dialogue);
                    }
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                cues.clear();
            }
        }
        run();
    }

    /**
     * hh:mm:ss,mmm in milliseconds.
     */
    private static long time(String text) {
        String[] parts = text.trim().split(" ")[0].split("[:,.]");
        return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000
                + Long.parseLong(parts[3]);
    }

    @Override
    public void run() {
        String text = "";
        if (player != null) {
            long position = player.getCurrentPosition() + delay;
            for (Cue cue : cues) {
                if (position >= cue.start && position <= cue.end) {
                    text = cue.text;
                    break;
                }
            }
        }
        if (!text.equals(shown)) {
            shown = text;
            setText(Html.fromHtml(text));
        }
        if (!cues.isEmpty())
            postDelayed(this, 100);
    }

    private static class Cue {
        final long start, end;
        String text = "";

        Cue(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Passed along with the captions to load.
     */
    public interface CaptionsListener {
    }
}
