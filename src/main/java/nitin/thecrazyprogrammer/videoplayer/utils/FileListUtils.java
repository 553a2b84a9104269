package nitin.thecrazyprogrammer.videoplayer.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class FileListUtils {

    /**
     * Pattern is day, short month, two-digit year, two spaces, then a 12-hour time with an AM/PM
     * marker.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy  hh:mm a");

    // Directories first, then files, each group ordered by name ignoring case
    public static Comparator<File> fileComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareFiles((File) o1, (File) o2);
        }

        // Mixed pairs put the directory first. A path that is neither a file nor a directory, such
        // as a missing one, falls back to name order.
        public int compareFiles(File f1, File f2) {
            // Names are lowercased with the default locale before comparing.
            if (f1.isDirectory() && f2.isDirectory() ||
                    f1.isFile() && f2.isFile())
                return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
            if (f1.isDirectory() && f2.isFile())
                return -1;
            if (f2.isDirectory() && f1.isFile())
                return 1;
            else {
                return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
            }
        }
    };
}
