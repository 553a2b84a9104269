/*
 * Turns raw numbers into short display strings: a byte count into a size with a unit, and
 * milliseconds into a clock-style duration.
 */
package nitin.thecrazyprogrammer.device;

import java.text.DecimalFormat;

public class Formatter
{

    /**
     * Always two decimals, with a leading zero below 1: 0.5 gives "0.50", 1536 gives "1.50 KB". GB
     * is the largest unit used.
     */
    public static String formatSize(double size) 
    {
        DecimalFormat df = new DecimalFormat("0.00");
        String sizeText = " B";
        // Each nested step divides by 1024 again only while the value is still at least 1024, so
        // 5242880 passes two steps and prints as "5.00 MB".
        if (size >= 1024.0) {
            sizeText = " KB";
            size /= 1024.0;
            if (size >= 1024.0) {
                sizeText = " MB";
                size /= 1024.0;
                if (size >= 1024.0) {
                    sizeText = " GB";
                    size /= 1024;
                }
            }
        }
        sizeText = df.format(size) + sizeText;
        return sizeText;
    }
    
    /**
     * The millisecond remainder is dropped, so 3725000 becomes 3725 s, which is 1 h, 2 min and 5 s
     * and prints as "01:02:05". With 65000 the result is "01:05", because the hour part appears
     * only when it is nonzero.
     */
    public static String formatDuration(long dur)
    {
        long d = dur/1000L;
        long sec = d%60;
        long min = (d/60)%60;
        long hur = d/3600;
        String stringSec = padTwo(sec);
        String stringMin = padTwo(min);
        String stringHur = padTwo(hur);
        String duration = stringMin+":"+stringSec;
        if(hur > 0)
            duration = stringHur + ":" + duration;
        return duration;
    }
    
    private static String padTwo(long thing)
    {
        return (thing > 9 ? "" : "0" )+thing;
    }

}
