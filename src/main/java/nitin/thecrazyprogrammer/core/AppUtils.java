/*
 * Static helpers for logging, short toasts and gating paid features. checkPaidFeature returns true
 * when the R.bool.status flag is set. Otherwise it shows an upgrade snackbar and returns false;
 * the snackbar's action opens, through openMarketLink, the store page of the same package with
 * ".pro" appended.
 */
package nitin.thecrazyprogrammer.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import nitin.thecrazyprogrammer.videoplayer.R;

public class AppUtils {

    public static void logError(String log){
        Log.e("Hurray",log);
    }

    public static void showToast(Context context,String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean checkPaidFeature(android.support.v7.app.AppCompatActivity activity){
        //if pro version
        if(activity.getResources().getBoolean(R.bool.status))
            return true;

        final android.support.v7.app.AppCompatActivity finalActivity = activity;
        // A package named p points the upgrade at p.pro.
        final String targetPackage = activity.getApplicationContext().getPackageName()+".pro";
        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its action is tapped;
        // it attaches to the activity's content view.
        final Snackbar snackbar=Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.paid_message),Snackbar.LENGTH_INDEFINITE);
        TextView textView = (TextView)snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.setAction(activity.getString(R.string.upgrade), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketLink(finalActivity,"market://details?id="+targetPackage,"http://play.google.com/store/apps/details?id="+targetPackage);
            }
        });
        snackbar.show();

        return false;
    }

    private static void openMarketLink(Context context,String androidMarketLink,String webLink){
        Uri uri = Uri.parse(androidMarketLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No app handles the market: scheme, so the same page is opened as a web link instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(webLink)));
        }
    }
}
