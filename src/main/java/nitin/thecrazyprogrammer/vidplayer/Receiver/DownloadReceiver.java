/*
 * Reacts to download manager broadcasts by looking up the finished download and toasting whether
 * it succeeded or failed. onReceive sends a completed-download broadcast to showDownloadStatus,
 * which reads the status and reason of that download and, for a failure, asks describeError for a
 * reason name. The receiver uses the context stored by its constructor, not the one given to
 * onReceive, both for the toast and to unregister itself.
 */
package nitin.thecrazyprogrammer.vidplayer.Receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;
import nitin.thecrazyprogrammer.vidplayer.R;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Context given at construction; strings and toasts come from it and onReceive unregisters
     * from it, so the receiver has to be registered on this same context.
     */
    private Context context;
    private DownloadManager downloadManager;
    public DownloadReceiver(Context context) {
          this.context=context;
          downloadManager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
         if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
             // -1 is the fallback when the broadcast carries no download id.
             long downloadID=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
             showDownloadStatus(this.context,downloadManager,downloadID);
         } else if(intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
             onNotificationClicked(intent);
         }
         // Runs after every action, so the receiver handles a single broadcast and then stops
         // listening; any exception from unregistering is printed and ignored.
         try {
             this.context.unregisterReceiver(this);
         }
         catch (Exception e) {e.printStackTrace();}
    }
    private void showDownloadStatus(Context context,DownloadManager manager,long id) {
        // The query filters on one id and only the first row is read; with no row nothing is
        // shown, and the cursor is still closed below.
        Cursor cursor=manager.query(new DownloadManager.Query().setFilterById(id));
        if(cursor.moveToFirst()) {
             int downloadStatus=cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
             int errorCode=cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
             String status=null;
             switch (downloadStatus) {
                 case DownloadManager.STATUS_SUCCESSFUL:
                      status=context.getString(R.string.download_complete);
                     UiUtils.showToast(context,status);
                     UiUtils.logError("Path "+cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                     break;
                 case DownloadManager.STATUS_PENDING:
                     break;
                 case DownloadManager.STATUS_PAUSED:
                     break;
                 case DownloadManager.STATUS_RUNNING:
                     break;
                 case DownloadManager.STATUS_FAILED:
                     status=context.getString(R.string.download_failed);
                     String errorMessage=describeError(errorCode);
                     // Only a named reason code adds text: for ERROR_INSUFFICIENT_SPACE the toast
                     // is the failed string, a space, the reason string, ": " and
                     // ERROR_INSUFFICIENT_SPACE; any other code leaves just the failed string.
                     if(!errorMessage.equals("")) {
                         errorMessage=context.getString(R.string.reason)+": "+describeError(errorCode);
                         status=status+" "+errorMessage;
                     }
                     UiUtils.showToast(context,status);
                     break;
             }
         }
        cursor.close();
    }
    /**
     * Maps the nine DownloadManager error constants to their constant names and logs every code it
     * is given; any other code returns the empty string, which showDownloadStatus treats as having
     * no reason.
     */
    private String describeError(int error) {
        String message="";
        UiUtils.logError("reason "+error);
        switch (error) {
            case DownloadManager.ERROR_CANNOT_RESUME:
                message="ERROR_CANNOT_RESUME";
                break;
            case DownloadManager.ERROR_FILE_ERROR:
                message="ERROR_FILE_ERROR";
                break;
            case DownloadManager.ERROR_UNKNOWN:
                message="ERROR_UNKNOWN";
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                message="ERROR_DEVICE_NOT_FOUND";
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                message="ERROR_FILE_ALREADY_EXISTS";
                break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                message="ERROR_HTTP_DATA_ERROR";
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                message="ERROR_INSUFFICIENT_SPACE";
                break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                message="ERROR_TOO_MANY_REDIRECTS";
                break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                message="ERROR_UNHANDLED_HTTP_CODE";
                break;
        }
        return message;
    }

    private void onNotificationClicked(Intent intent) {

    }

}
