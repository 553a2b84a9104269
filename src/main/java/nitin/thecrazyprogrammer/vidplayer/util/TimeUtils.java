package nitin.thecrazyprogrammer.vidplayer.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * This is a shared, mutable instance using the default locale and time zone. SimpleDateFormat
     * is not thread-safe, so formatDate must not run on several threads at once.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy  hh:mm a");

    /**
     * Utility method to format milliseconds to display value as seconds
     *
     * @param millis value in milliseconds
     * @return String formatted
     */
    public static String formatMillis(int millis) {
        // The sign is handled separately so the padding works on the absolute value. -1234 gives
        // "-01.23s" and 5 gives "00.00s".
        boolean isNegative = millis < 0;
        if (isNegative) {
            millis = Math.abs(millis);
        }
        // Truncates, so 1999 ms counts as 1 second.
        int seconds = (int) (millis / 1000.0f);
        millis = millis % 1000;
        String sec, mil;
        sec = seconds > 9 ? Integer.toString(seconds) : "0" + Integer.toString(seconds);
        // Pad to three digits so the first two are the hundredths of a second
        mil = millis > 99 ? Integer.toString(millis) : (millis > 9 ? "0" + millis : "00" + millis);
        // Cuts rather than rounds: 999 ms gives "99" and 5 ms gives "00".
        mil = mil.substring(0, 2);
        String res = isNegative ? "-" + sec : sec;
        return res + "." + mil + "s";
    }

    /**
     * Format millis to date
     *
     * @param millis    time in millis
     * @return          formatted date
     */
    public static String formatDate(long millis){
        return dateFormat.format(new Date(millis));
    }


    /**
     * Parses time in hours:minutes:seconds format to milliseconds
     *
     * @param time  time in hours:minutes:seconds format
     * @return      time in milliseconds, 0 if the time can not be parsed
     */
    public static long parseDuration(String time) {
        long duration = 0;
        try {
            String str_arr[];
            str_arr = time.split(":");

            // Needs at least three colon-separated fields. Fewer throws and the method returns 0;
            // extra fields are ignored. "1:02:03" gives 3723 s, returned as 3,723,000.
            int hours = Integer.parseInt(str_arr[0]);
            int min = Integer.parseInt(str_arr[1]);
            int sec = Integer.parseInt(str_arr[2]);

            duration = (long) sec + (min * 60) + (60 * 60 * hours);
        } catch (Exception e) {
            // Malformed input leaves the duration at 0
        }
        return duration * 1000;
    }


    /**
     * Formats seconds to hours:minutes:seconds format
     *
     * @param duration  duration in seconds
     * @return          time in hours:minutes:seconds format
     */
    public static String formatDuration(long duration) {
        // duration is in seconds. 3725 gives "01:02:05". Under an hour the hours part is dropped,
        // so 125 gives "02:05".
        int hours = (int) (duration / (60 * 60));
        duration = duration % (60 * 60);
        int min = (int) (duration / (60));
        duration = duration % 60;
        int sec = (int) (duration);
        String h = null, m = null, s = null;
        h = hours > 9 ? Integer.toString(hours) : "0" + Integer.toString(hours);
        m = min > 9 ? Integer.toString(min) : "0" + Integer.toString(min);
        s = sec > 9 ? Integer.toString(sec) : "0" + Integer.toString(sec);
        boolean addHours = Integer.parseInt(h) > 0;
        h = addHours ? h + ":" : "";
        return h + m + ":" + s;
    }

    /**
     * Returns true if the last time stamp is within the given number of days
     *
     * @param lastTimeStamp last time stamp
     * @param days number of days
     * @return true if less than the given days have passed since the time stamp
     */
    public static boolean isOlderThanHours(long lastTimeStamp, int days) {
        // True while fewer than days * 24 hours have passed; days = 2 allows 172,800,000 ms. A
        // timestamp in the future gives a negative diff and so also returns true.
        long diff = System.currentTimeMillis() - lastTimeStamp;
        String hours = (days * 24) + ":00:00";
        long allowedDiff = parseDuration(hours);
        return diff < allowedDiff;
    }
}
