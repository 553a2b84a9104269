/*
 * Callback that receives the File the user chose.
 */
package nitin.thecrazyprogrammer.vidplayer.playback;

import java.io.File;

public interface FileSelectCallback {
    void onFileSelected(File file); // the selected file
}
