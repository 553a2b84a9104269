/*
 * Static helpers that build, show and return AppCompat alert dialogs themed through Colorify,
 * tinting every button with the accent color, plus a formatter for timestamps. Callers get back
 * the already showing dialog.
 */
package nitin.thecrazyprogrammer.equalizer.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nitin.thecrazyprogrammer.colorify.Colorify;

/**
 * Class that contain helper functions to show dialogs
 * easily
 *
 */

public class DialogHelper {

    /**
     * The dialog is cancelable, so pressing back closes it without calling either listener.
     */
    public static AlertDialog showTwoButtonDialog(Context context, String title, String message,
                                          String positiveButtonText, DialogInterface.OnClickListener positiveListener,
                                          String negativeButtonText, DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog = new AlertDialog.Builder(context, Colorify.getAlertDialogTheme(context))
                .setCancelable(true)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveListener)
                .setNegativeButton(negativeButtonText, negativeListener)
                .create();

        // Buttons exist only once the dialog is shown, so show() must come before the getButton
        // calls that tint them.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Colorify.getAccentColor(context));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Colorify.getAccentColor(context));

        return dialog;
    }

    /**
     * Works like showTwoButtonDialog, with a third, neutral button that is tinted the same way.
     */
    public static AlertDialog showThreeButtonDialog(Context context, String title, String message,
                                            String positiveButtonText, DialogInterface.OnClickListener positiveListener,
                                            String negativeButtonText, DialogInterface.OnClickListener negativeListener,
                                            String neutralButtonText, DialogInterface.OnClickListener neutralListener) {
        AlertDialog dialog = new AlertDialog.Builder(context, Colorify.getAlertDialogTheme(context))
                .setCancelable(true)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveListener)
                .setNegativeButton(negativeButtonText, negativeListener)
                .setNeutralButton(neutralButtonText, neutralListener)
                .create();

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Colorify.getAccentColor(context));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Colorify.getAccentColor(context));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Colorify.getAccentColor(context));

        return dialog;
    }

    /**
     * Produces a two-digit day, a short month name, a two-digit year, two spaces, then 12-hour
     * time with an AM/PM marker, in the device's default time zone. Locale.US keeps the month
     * names and the marker in English. A new SimpleDateFormat is built on every call because
     * instances of that class are not safe to share across threads.
     */
    public static String formatDate(long timeInMillis) {
        DateFormat dateFormat = new SimpleDateFormat(
                "dd MMM yy  hh:mm a", Locale.US);
        return dateFormat.format(new Date(timeInMillis));
    }

}
