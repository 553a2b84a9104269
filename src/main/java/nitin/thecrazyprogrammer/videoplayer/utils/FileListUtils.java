/*
 * Static helpers for file listings: a shared timestamp format and a comparator that sorts folders
 * before files.
 */
package nitin.thecrazyprogrammer.videoplayer.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class FileListUtils {

    /**
     * Two-digit day, short month name and two-digit year, then 12-hour time with an AM/PM marker,
     * in the default locale.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy  hh:mm a");

    // Directories first, then files, each group ordered by name ignoring case
    public static Comparator<File> fileComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareFiles((File) o1, (File) o2);
        }

        // Example: folder "b" against file "A.mp4" returns -1 from the second check, so the folder
        // sorts first even though "A" precedes "b". Files "Clip" and "clip" compare as equal.
        public int compareFiles(File file1, File file2) {
            if (file1.isDirectory() && file2.isDirectory() ||
                    file1.isFile() && file2.isFile())
                return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
            if (file1.isDirectory() && file2.isFile())
                return -1;
            if (file2.isDirectory() && file1.isFile())
                return 1;
            else {
                // Reached when at least one path is neither a file nor a directory, for example
                // one that no longer exists; only the names are compared.
                return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
            }
        }
    };
}
