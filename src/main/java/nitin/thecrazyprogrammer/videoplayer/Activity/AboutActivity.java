/*
 * Supplies the about screen's title, version, logo and entries to AboutBaseActivity; its single
 * entry opens a dialog that lists the libraries' licences.
 */
package nitin.thecrazyprogrammer.videoplayer.Activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import nitin.thecrazyprogrammer.activity.AboutBaseActivity;
import nitin.thecrazyprogrammer.adapter.LicenseAdapter;
import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.device.DeviceInfo;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * The about screen: the app's name, version and logo, and a button that lists the licences.
 */
public class AboutActivity extends AboutBaseActivity {

    @Override
    protected String getAppTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getVersion() {
        return new DeviceInfo(this).getAppVersion();
    }

    @Override
    protected int getLogoResId() {
        return R.drawable.logo;
    }

    @Override
    protected ArrayList<AboutItem> getAboutItems() {
        ArrayList<AboutItem> items = new ArrayList<>();
        // Each click runs showLicenses, which builds a new dialog every time.
        items.add(new AboutItem(getString(R.string.licenses), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLicenses();
            }
        }));
        return items;
    }

    /**
     * Shows the licences of the libraries in a dialog; no row has an icon.
     */
    private void showLicenses() {
        String[] titles = getResources().getStringArray(R.array.license_titles);
        // An Integer array starts full of nulls, so every slot is set to 0 to give the adapter a
        // value for each row; the array is sized by the titles.
        Integer[] icons = new Integer[titles.length];
        Arrays.fill(icons, 0);
        // Inflated with no parent, because the dialog takes it as its content view.
        RecyclerView list = (RecyclerView) getLayoutInflater().inflate(R.layout.recyclerview, null);
        // Titles and licence texts are paired by index, so the two string arrays must list the
        // libraries in the same order.
        list.setAdapter(new LicenseAdapter(titles, getResources().getStringArray(R.array.licenses), icons));
        new AlertDialog.Builder(this, Colorify.getAlertDialogTheme(this))
                .setTitle(R.string.licenses)
                .setView(list)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
