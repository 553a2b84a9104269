/*
 * Requests Android runtime permissions for an activity or fragment and handles what follows a
 * denial. requestPermissions either asks the system or calls the callback at once. The host must
 * forward its own onRequestPermissionsResult to this class's method of that name. A full grant
 * calls the callback. A denial shows either a rationale dialog that asks again or a dialog
 * pointing to the app's settings, and every declining choice ends the activity with a toast.
 */
package nitin.thecrazyprogrammer.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import nitin.thecrazyprogrammer.videoplayer.R;

public class PermissionHelper {
    private Activity activity;
    private int themeId,accentColor,requestCode;
    private PermissionCallback callback;
    /**
     * Set in the constructor. These, not the array passed to requestPermissions, are what results
     * are checked against and what a retry asks for.
     */
    private String[] permissions;
    private String rationale;
    private final int SETTINGS_REQUEST_CODE=101;
    private Fragment fragment;
    private Boolean useFragment;


    public PermissionHelper(Activity activity, int themeId, int accentColor,
                            PermissionCallback callback, String[] permissions,String rationale){
        this.activity=activity;
        this.themeId=themeId;
        this.accentColor=accentColor;
        this.callback=callback;
        this.permissions=permissions;
        this.rationale=rationale;
    }

    public void requestPermissions(String[] permissions,int requestCode,boolean useFragment,
                                   Fragment fragment){
        this.requestCode=requestCode;
        this.useFragment=useFragment;
        this.fragment=fragment;
        boolean needToGetPermission=false;

        // One ungranted permission is enough to request the whole array.
        for (String permission:permissions){
            int permissionState= ContextCompat.checkSelfPermission(activity,permission);
            if(permissionState!= PackageManager.PERMISSION_GRANTED){
                needToGetPermission=true;
                break;
            }
        }

        // When every permission is already granted, the callback runs synchronously with no
        // dialog.
        if(needToGetPermission){
            // With useFragment the system delivers the result to the fragment, otherwise to the
            // activity; either host must pass it on here with the same requestCode.
            if(!useFragment)
                ActivityCompat.requestPermissions(activity,permissions,requestCode);
            else
                fragment.requestPermissions(permissions,requestCode);
        }else
            callback.onPermissionGranted();
    }

    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        // Below API 23 permissions are granted at install, and the
        // shouldShowRequestPermissionRationale call below needs API 23.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
            return;
        // An empty grantResults means the request was interrupted, so nothing happens.
        if(requestCode==this.requestCode&&grantResults.length>0){
            boolean allPermissionGranted=true;
            // Each stored permission is looked up in the result, and once a matching entry is not
            // granted the flag stays false. Example: stored {A, B} with A granted and B denied
            // gives false, while a stored permission absent from the result leaves the flag
            // unchanged.
            for (String permission:this.permissions) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permission.equals(permissions[i])) {
                        if (allPermissionGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            allPermissionGranted = true;
                        else
                            allPermissionGranted = false;
                    }
                }
            }
            if(allPermissionGranted)
                callback.onPermissionGranted();
            else{
                boolean shouldIGivePermission=false;
                // Works as an OR: one permission for which the system still offers a rationale
                // makes this true for the rest of the loop.
                for (String permission:this.permissions) {
                    if(shouldIGivePermission||activity.shouldShowRequestPermissionRationale(permission))
                        shouldIGivePermission=true;
                    else
                        shouldIGivePermission=false;
                }

                // The rationale check returns false once the user chose not to be asked again, so
                // then only the settings route can grant the permission.
                if(shouldIGivePermission){
                    showDialog(rationale, activity.getString(R.string.grant),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The retry uses the stored permissions and request code, so
                                    // its result comes back through this same method.
                                    if(!useFragment)
                                        ActivityCompat.requestPermissions(activity,
                                                PermissionHelper.this.permissions,
                                                PermissionHelper.this.requestCode);
                                    else
                                        fragment.requestPermissions(PermissionHelper.this.permissions,
                                                PermissionHelper.this.requestCode);
                                }
                            }, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exitWithMessage();
                                }
                            });
                }else
                    showDialog(activity.getString(R.string.msg_how_to_give_permission_from_settings),
                            activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                    intent.setData(uri);
                                    try {
                                        // Opens this app's details page, falling back to the
                                        // general settings screen when no activity handles that
                                        // action.
                                        activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                                    }catch (ActivityNotFoundException e){
                                        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS)
                                                , SETTINGS_REQUEST_CODE);
                                    }
                                    // The activity is finished right after settings opens,
                                    // whatever the user then does there.
                                    exitWithMessage();
                                }
                            }, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exitWithMessage();
                                }
                            });
            }
        }
    }

    /**
     * Every declining choice ends here: a toast, then the host activity is finished.
     */
    private void exitWithMessage(){
        AppUtils.showToast(activity,activity.getString(R.string.permission_required));
        activity.finish();
    }

    private void showDialog(String message, String positiveBtnText,
                            DialogInterface.OnClickListener positiveListener,
                            String negativeBtnText,
                            DialogInterface.OnClickListener negativeListener){
        // Not cancelable, so the dialog closes only through one of its buttons.
        AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(activity, themeId))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, positiveListener)
                .setNegativeButton(negativeBtnText, negativeListener)
                .create();
        alert.show();

        // Dialog buttons exist only after show().
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
    }

    /**
     * Called only on a full grant; a denial has no callback and ends in the dialogs above.
     */
    public interface PermissionCallback{
        void onPermissionGranted();
    }
}
