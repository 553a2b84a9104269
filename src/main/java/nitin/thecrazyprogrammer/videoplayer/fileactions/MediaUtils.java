/*
 * Provides a static trigger for the system media scanner plus instance helpers that turn byte
 * counts and millisecond durations into display strings.
 */
package nitin.thecrazyprogrammer.videoplayer.fileactions;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MediaUtils {

    /**
     * Passes every path to the system media scanner with no MIME types. The completion callback
     * ignores its results, so this returns without waiting for the scan to end.
     */
    public static void scanMedia(Context context, ArrayList<File> files){
        String paths[] = new String[files.size()];
        ArrayList<String> pathList = new ArrayList<>();
        for (File f : files) {
            pathList.add(f.getPath());
        }
        MediaScannerConnection.scanFile(context, pathList.toArray(paths), null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });

    }
    /**
     * Divides by 1024 at most three times and prints two decimals. Example: 1536 gives "1.50 KB"
     * and 5242880 gives "5.00 MB"; anything from 1024 GB upward stays in GB.
     */
    public String formatSize(double bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        String unit = " B";
        if (bytes < 1024) {
            unit = " B";
        } else if (bytes >= 1024) {
            bytes = bytes / 1024;
            unit = " KB";
            if (bytes >= 1024) {
                bytes = bytes / 1024;
                unit = " MB";
                if (bytes >= 1024) {
                    bytes = bytes / 1024;
                    unit = " GB";
                }
            }
        }
        StringBuilder size = new StringBuilder(df.format(bytes));
        size.append(unit);
        return size.toString();
    }
    /**
     * Takes milliseconds and shows the hours field only when it is nonzero. Example: 3725000 ms is
     * 1 h 2 min 5 s, giving "01:02:05", while 65000 ms gives "01:05".
     */
    public String formatDuration(long time) {
        long seconds = time / 1000,
                minutes = seconds / 60,
                hours = minutes / 60;
        String minutesAndSeconds = padNumber(minutes % 60) + ":" + padNumber(seconds % 60);
        String duration = padNumber(hours) + ":" + minutesAndSeconds;
        if (hours > 0)
            return duration;
        else
            return minutesAndSeconds;
    }

    /**
     * Prefixes a zero below 10, so 7 becomes "07" and 12 stays "12".
     */
    public String padNumber(long number) {
        StringBuilder padded = new StringBuilder();
        padded.append((number > 9) ? "" : "0").append(number);
        return padded.toString();
    }

}
