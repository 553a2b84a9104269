package nitin.thecrazyprogrammer.audioplayer.Helper;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.core.AppUtils;
import nitin.thecrazyprogrammer.audioplayer.models.Song;

public class MediaUtils {
    /**
     * Orders songs by title ignoring case by lowercasing both sides, so "abba" sorts before
     * "Beatles"; both titles must be non-null.
     */
    public static Comparator<Song> songNameComparator() {
        return new Comparator<Song>() {
            @Override
            public int compare(Song lhs, Song rhs) {
                return lhs.title.toLowerCase().compareTo(rhs.title.toLowerCase());
            }
        };
    }

    /**
     * Returns the extension with its dot, taken from the last dot, so "song.live.mp3" gives ".mp3"
     * and ".nomedia" gives the whole name; null when the file does not exist or its name has no
     * dot.
     */
    public static String fileExtension(File file) {
        if (!file.exists())
            return null;
        if (!file.getName().contains("."))
            return null;
        return file.getName().substring(file.getName().lastIndexOf("."));
    }

    /**
     * Builds the album-art URI for the id and only returns it when a stream opens and reports
     * bytes available; otherwise, including when opening throws because no art exists, Uri.EMPTY
     * is returned, so callers test against Uri.EMPTY rather than null.
     */
    public static Uri albumArtUri(Context context, long albumId) {
        try {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri uri = ContentUris.withAppendedId(sArtworkUri, albumId);
            // try-with-resources closes the probe stream on every path.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in != null && in.available() != 0)
                    return uri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.EMPTY;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the external cache's albumthumbs folder and
     * then points the album's MediaStore art row at that file; returns false when the file cannot
     * be created or writing fails.
     */
    public static boolean saveAlbumArt(Context context, long albumId, Bitmap bitmap) {
        String dirPath = context.getExternalCacheDir() + File.separator + "albumthumbs" + File.separator;
        // The file is named by the current time in milliseconds, so each save writes to a new path
        // instead of overwriting an earlier thumbnail.
        String uriString = dirPath + String.valueOf(System.currentTimeMillis());
        boolean fileCreated = false;
        try {
            File dir = new File(dirPath);
            if (dir.mkdirs())
                AppUtils.logError("Already exists");
            File imageFile = new File(uriString);
            // createNewFile returns false when the file already exists, and then nothing is
            // written and the method falls through to false.
            fileCreated = imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileCreated) {
            try {
                OutputStream os = new FileOutputStream(uriString);
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();
                if (compressed) {
                    Uri sArtworkUri = Uri
                            .parse("content://media/external/audio/albumart");
                    // The album's old art row is removed first so the insert below can register
                    // the new path under the same album_id.
                    int deleted = context.getContentResolver().delete(
                            ContentUris.withAppendedId(sArtworkUri, albumId), "album_id=" + albumId,
                            null);
                    AppUtils.logError("Deleted rows" + deleted);
                    ContentValues values = new ContentValues();
                    values.put("album_id", albumId);
                    values.put("_data", uriString);
                    Uri newUri = context.getContentResolver().insert(sArtworkUri, values);
                    if (newUri == null)
                        AppUtils.logError("Item already exists.");
                } else {
                    // When compression fails the empty file is removed; a failed delete is raised
                    // as IOException so the catch below logs it.
                    boolean deleted = new File(uriString).delete();
                    if (!deleted)
                        throw new IOException();
                }
                return true;
            } catch (FileNotFoundException e) {
                AppUtils.logError("error creating file");
            } catch (IOException e) {
                AppUtils.logError("error creating/deleting file");
            }
        }
        return false;
    }

    /**
     * Converts by the display density; 16 dp at density 2.0 gives 32.0 px.
     */
    public static float dpToPx(Activity activity, int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return dp * metrics.density;
    }

    /**
     * Averages each of red, green and blue over every pixel and returns an opaque colour, ignoring
     * pixel alpha; two pixels (255,0,0) and (0,0,255) give (127,0,127) after integer division.
     */
    public static int averageColor(Bitmap bitmap) {
        int R = 0, G = 0, B = 0;
        int count = 0;
        int pixel;
        for (int n = 0; n < bitmap.getHeight(); n++)
            for (int m = 0; m < bitmap.getWidth(); m++) {
                pixel = bitmap.getPixel(m, n);
                count++;
                R += Color.red(pixel);
                G += Color.green(pixel);
                B += Color.blue(pixel);
            }

        R /= count;
        G /= count;
        B /= count;

        return Color.argb(255, R, G, B);
    }

    /**
     * Scales each RGB channel by amount and keeps alpha; amount 0.8 turns (200,100,50) into
     * (160,80,40), and a negative amount clamps channels to 0.
     */
    public static int darkenColor(int mColor, float amount) {
        int alpha = Color.alpha(mColor);
        int r= Color.red(mColor);
        int g= Color.green(mColor);
        int b= Color.blue(mColor);

        r= (int) ((float) r*amount);
        g= (int) ((float) g*amount);
        b= (int) ((float) b*amount);
        return  Color.argb(alpha, Math.max(r, 0), Math.max(g, 0), Math.max(b, 0));
    }

    /**
     * Makes the song the phone's ringtone through its MediaStore entry. Without leave to write
     * system settings, the screen that grants it opens instead.
     */
    public static void setAsRingtone(Context ctx, Song song) {
        // The settings screen is opened for this package only; nothing retries, so the user must
        // trigger this method again after granting the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(ctx)) {
            ctx.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + ctx.getPackageName())));
            return;
        }
        Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Looks up the MediaStore row whose DATA column equals the song's path; the ringtone URI
        // is that row's _ID appended to the external audio URI.
        Cursor cursor = ctx.getContentResolver().query(media, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{song.getPath()}, null);
        boolean found = cursor != null && cursor.moveToFirst();
        if (found)
            RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, ContentUris.withAppendedId(media, cursor.getLong(0)));
        if (cursor != null)
            cursor.close();
        // The toast reports success only when a matching MediaStore row was found.
        AppUtils.showToast(ctx, ctx.getString(found ? R.string.success : R.string.there_was_a_problem));
    }

    /**
     * Builds a non-cancellable dialog themed by Colorify, with the title used as the message, and
     * returns it already shown.
     */
    public static AlertDialog buildTwoButtonDialog(Context ctx, String title, String yes, DialogInterface.OnClickListener onYes,
                                                String no, DialogInterface.OnClickListener onNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, Colorify.getAlertDialogTheme(ctx)))
                .setCancelable(false).setMessage(title).setPositiveButton(yes, onYes).setNegativeButton(no, onNo);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Button colours are set after show(), since the dialog's buttons are only available once
        // it has been shown.
        TextView textNo = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        textNo.setTextColor(Colorify.getAccentColor(ctx));
        TextView textYes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        textYes.setTextColor(Colorify.getAccentColor(ctx));
        return dialog;
    }

    /**
     * Loads the URI into the view through Glide with a cross-fade; the placeholder also serves as
     * the error image.
     */
    public static void loadImage(Context ctx, ImageView into, Uri load, int placeHolder, int size) {
        DrawableTypeRequest<Uri> request = Glide.with(ctx).load(load);
        // A positive size forces a size-by-size square request; zero or less leaves Glide's own
        // sizing.
        if (size > 0)
            request.override(size, size);
        // Disk and memory caches are both skipped, so new art stored under an unchanged URI is
        // fetched fresh each time.
        request.crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(placeHolder).error(placeHolder).into(into);
    }

    public static DisplayMetrics getDisplayMetrics(Context ctx) {
        Resources res = ctx.getApplicationContext().getResources();
        return res.getDisplayMetrics();
    }

    /**
     * Returns a slice of the bitmap, centred horizontally and at full height, whose width matches
     * the screen's aspect ratio; a 1080x1920 screen and a 1000x1000 bitmap give width 562 and
     * Rect(219, 0, 781, 1000).
     */
    public static Rect centerCropRect(Context ctx, Bitmap bitmap) {
        DisplayMetrics metrics = getDisplayMetrics(ctx);
        int width = (int) (metrics.widthPixels / (float) metrics.heightPixels * bitmap.getHeight());
        int diff = bitmap.getWidth() / 2 - width / 2;
        Rect srcRect = new Rect(
                diff,
                0,
                bitmap.getWidth() / 2 + width / 2,
                bitmap.getHeight());
        AppUtils.logError("L " + srcRect.left + " R " + srcRect.right + " B " + bitmap.getHeight());
        return srcRect;
    }

    /**
     * Reads the DATA column from the first row the URI's query returns; when the query gives no
     * cursor or throws, for example because that column is absent, the URI's own path is returned
     * instead.
     */
    public static String getFilePathFromUri(Context ctx, Uri uri) {
        AppUtils.logError("Uri " + uri.toString());
        String filePath = "";
        try {
            Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                filePath = uri.getPath();
            } else {
                try {
                    cursor.moveToFirst();
                    filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            filePath = uri.getPath();
            e.printStackTrace();
        }
        AppUtils.logError("PAth " + filePath);
        return filePath;
    }

    /**
     * Decodes the whole image and then scales it to a scaleDimension square, so aspect ratio is
     * not kept; any failure, including a null stream turned into NullPointerException to reach the
     * same catch, returns null.
     */
    public static Bitmap decodeScaledBitmap(Context ctx, Uri uri, int scaleDimension) {
        Bitmap bitmap = null;
        //Scaling Bitmap
        try {
            InputStream is = ctx.getContentResolver().openInputStream(uri);
            if (is != null) {
                Bitmap b = BitmapFactory.decodeStream(new BufferedInputStream(is));
                is.close();
                // a non-positive dimension keeps the original size
                int scaledWidth = scaleDimension > 0 ? scaleDimension : b.getWidth();
                int scaledHeight = scaleDimension > 0 ? scaleDimension : b.getHeight();
                bitmap = Bitmap.createScaledBitmap(b, scaledWidth, scaledHeight, false);
            } else {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
