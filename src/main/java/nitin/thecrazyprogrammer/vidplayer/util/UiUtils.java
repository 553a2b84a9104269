package nitin.thecrazyprogrammer.vidplayer.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;
import nitin.thecrazyprogrammer.vidplayer.R;


/**
 * Small UI helpers. Each one works only on the Context it is given.
 */
public class UiUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void logError(String msg) {
        // Every message goes out under the fixed tag "Hurray", so filter logcat by that tag to see
        // them.
        Log.e("Hurray", msg);
    }

    public static int getAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        // Index 0 is the only attribute requested. 0 is returned when the theme does not resolve
        // it.
        int color = a.getColor(0, 0);
        // Recycle only after reading, since the array's values are not valid afterwards.
        a.recycle();
        return color;
    }

    /**
     * Creates a dialog with transparent background
     *
     * @param context   context
     * @param layoutId  layout id
     * @param gravity   gravity
     * @return          Alert dialog
     */
    public static AlertDialog createTransparentDialog(Context context, int layoutId, int gravity) {

        //Create the dialog
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.TransparentDialog)
                .setCancelable(true)
                .setView(layoutId)
                .create();

        //Change the position
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Gravity decides where the window sits. For example, Gravity.BOTTOM pins the dialog to
        // the bottom edge.
        wmlp.gravity = gravity;
        // Writing the params back is what makes the window apply the new gravity.
        dialog.getWindow().setAttributes(wmlp);

        //Change background dim amount
        dialog.getWindow().setDimAmount(0f);
        return dialog;
    }


    /**
     * Creates a two button dialog
     *
     * @param context               context
     * @param message               message id
     * @param positiveMsg           Positive button title
     * @param positiveButtonClick   Positive button click listener
     * @param negativeMsg           Negative button title
     * @param negativeClickListener Negative button click listener
     * @return                      Dialog
     */
    public static AlertDialog createTwoButtonDialog(Context context, int message, String positiveMsg, DialogInterface.OnClickListener positiveButtonClick, String negativeMsg, DialogInterface.OnClickListener negativeClickListener) {

        //Create the dialog
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.TransparentDialog)
                .setCancelable(true)
                .setPositiveButton(positiveMsg, positiveButtonClick)
                .setNegativeButton(negativeMsg, negativeClickListener)
                .setMessage(message)
                .create();

        //Change the position
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Always centred, whatever position the dialog style would give it.
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);

        return dialog;
    }


}
