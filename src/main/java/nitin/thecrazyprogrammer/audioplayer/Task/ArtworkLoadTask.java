/*
 * Loads the image at a content Uri on a background thread, shrinks it to 100x100 and derives two
 * colors from it: an average color and a darker variant. The result goes to an ArtworkCallback
 * from onPostExecute on the UI thread. A success flag tells whether the image could be read at
 * all.
 */
package nitin.thecrazyprogrammer.audioplayer.Task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;

public class ArtworkLoadTask extends AsyncTask<Void,Void,Void>{

    private Context context;
    private Uri uri;
    private ArtworkCallback callback;
    private Bitmap bitmap;
    private int dominantColor;
    private int darkColor;

    public ArtworkLoadTask(Context context, Uri uri,ArtworkCallback callback) {
        super();
        this.context = context;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        // Decoded here, off the UI thread. On any failure bitmap stays null.
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),uri);
            // The colors below are computed from this 100x100 copy rather than the full-size
            // image, and the filter flag smooths the scaling.
            bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100,true);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        if(bitmap == null) {
            return null;
        }
        dominantColor = MediaUtils.averageColor(bitmap);
        // The darker color is derived from the average with a factor of 0.5, so it always follows
        // the dominant color.
        darkColor = MediaUtils.darkenColor(dominantColor, 0.5f);
        return null;
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
        super.onPostExecute(aVoid);
        // When loading failed, both colors are still their default 0, so callers must check the
        // success flag before using them.
        callback.onArtworkReady(bitmap != null, dominantColor, darkColor);
    }

    public interface ArtworkCallback {
        void onArtworkReady(boolean success, int dominantColor, int darkColor);
    }
}
