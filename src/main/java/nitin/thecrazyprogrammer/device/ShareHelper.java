package nitin.thecrazyprogrammer.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.core.AppUtils;

/**
 * Hands files to the apps that take their type, through the app's FileProvider.
 */
public class ShareHelper {

    /**
     * A file outside the provider's paths, or no app to take the files, shows errorMsg.
     */
    public static void shareFiles(Context context, ArrayList<File> files, String mimeType, String errorMsg) {
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (File f : files)
                uris.add(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", f));
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType(mimeType)
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            AppUtils.showToast(context, errorMsg);
        }
    }
}
