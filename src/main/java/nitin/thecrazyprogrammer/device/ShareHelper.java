package nitin.thecrazyprogrammer.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Sends files to another app through the FileProvider "package name + .provider".
 */
public class ShareHelper {

    /**
     * Shows errorMessage when a file can not be shared, e.g. one outside the provider's paths.
     */
    public static void shareFiles(Context context, ArrayList<File> files, String mimeType, String errorMessage) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (File file : files)
                uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
