/*
 * Saves the current frame of a TextureView as a JPEG and lets the media scanner index it. It also
 * hands a MediaFile to the system DownloadManager, saving it in the public Downloads folder under
 * a name that ends in a supported video extension. Both methods are static and keep no state apart
 * from the fixed screenshot folder.
 */
package nitin.thecrazyprogrammer.vidplayer.media;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.vidplayer.Receiver.DownloadReceiver;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;
import nitin.thecrazyprogrammer.vidplayer.R;

public class MediaHelper {

    // Screenshot path
    public final static String screenshotDirectory =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                    File.separator + "VideoScreenshots" + File.separator;

    /**
     * Any exception, whether from creating the folder, writing the file or the scan request, is
     * caught and printed, so on failure no toast appears and the caller is not told.
     */
    public static void saveScreenshot(String filename, final AppCompatActivity activity,
            TextureView view) {

        Date mDate = new Date();
        // The time is appended straight after the prefix with no separator, so for filename "clip"
        // the file is "clip", then the formatted time, then ".jpg". The format has one-second
        // resolution, so two shots taken in the same second go to the same path and the second
        // overwrites the first.
        CharSequence dateFormat = DateFormat.format(
                "yyyy-MM-dd_HH:mm:ss", mDate);
        File imageFile;
        try {
            // Creating screenshot from a video
            imageFile = new File(screenshotDirectory + filename + dateFormat
                    + ".jpg");

            // Create directory for storing screenshot if not exists.
            File mfile = imageFile.getParentFile();
            if (!mfile.exists()) {
                mfile.mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                // Quality 100 is the highest JPEG quality that Bitmap.compress accepts.
                Bitmap b = view.getBitmap();
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.flush();
            } finally {
                // Closing in finally releases the stream even when compress throws; that exception
                // then reaches the outer catch.
                fos.close();
            }

            // scanFile runs asynchronously, so the toast below appears before the scan finishes;
            // the callback only logs the path and the URI it was given.
            MediaScannerConnection.scanFile(activity, new String[] { imageFile
                .toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);

                        }
                    });
            UiUtils.showToast(activity,activity.getString(R.string.msg_screenshot_saved));
        } catch (Exception io) {
            io.printStackTrace();
        }
    }

    /**
     * Enqueues the download and returns at once; the DownloadReceiver registered below gets the
     * completion broadcast.
     */
    public static void enqueueDownload(Context context, MediaFile file){

        DownloadManager manager=(DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        UiUtils.showToast(context,context.getString(R.string.msg_download_start));
        Request request=new Request(file.getUri());
        request.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE);
        request.setTitle(file.getName());
        request.setDescription(context.getString(R.string.downloading));
        request.allowScanningByMediaScanner();
        String extension = null;
        try {
        	
            extension = file.getExtension();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The extension must equal an entry of video_formats exactly. If getExtension throws,
        // returns null or returns a value that is not listed, ".mp4" is used.
        if (extension == null || !isSupportedFormat(context,extension)) {
            extension = ".mp4";
        }
        // The extension is appended only when the name does not already end with it: "talk"
        // becomes "talk.mp4", and "talk.mp4" stays as it is.
        String title=file.getName()+(file.getName().endsWith(extension) ? "" : extension);
       
        title=title.replaceAll("#", "");
        UiUtils.logError("Download destination: "+title);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        // The receiver is registered before enqueue so that a fast completion is not missed; each
        // call registers a new receiver.
        context.registerReceiver(new DownloadReceiver(context), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        manager.enqueue(request);
    }

    // Supported video formats are listed in the video_formats array resource.
    private static boolean isSupportedFormat(Context context, String format) {
        // The match is an exact, case-sensitive String.equals against each entry; an empty array
        // means that nothing is supported.
        String[] supportedTypes = context.getResources().getStringArray(
                R.array.video_formats);

        for (String supportedType : supportedTypes) {
            if (format.equals(supportedType)) {
                return true;
            }
        }
        return false;
    }
}
