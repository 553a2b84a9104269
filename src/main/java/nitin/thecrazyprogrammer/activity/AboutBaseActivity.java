package nitin.thecrazyprogrammer.activity;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Simple about activity showing a title, a version, a logo and a row of buttons
 */
public abstract class AboutBaseActivity extends ImmersiveActivity {

    private LinearLayout rootLayout;
    private ArrayList<AboutItem> aboutItems = new ArrayList<>();

    private TextView titleView;
    private TextView versionView;
    private LinearLayout buttonContainer;

    protected ImageView logo;

    /**
     * One label and listener pair; each item becomes one button, added in list order.
     */
    public class AboutItem {
        private String label;
        private View.OnClickListener listener;

        public AboutItem(String label, View.OnClickListener listener) {
            this.label = label;
            this.listener = listener;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public String getLabel() {
            return label;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Request immersive mode; ImmersiveActivity reads the flag in its onCreate
        immersive = true;
        // The theme comes first: ImmersiveActivity builds the window in its onCreate
        Colorify.applyTheme(this);
        super.onCreate(savedInstanceState);

        // The layout must hold views with the root, title, version, logo and buttons ids, or the
        // lookups below return null and the calls on them throw.
        setContentView(R.layout.about_activity);

        // Set up the system bars where supported
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Colorify.isPrimaryTheme(this)) {
                    getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
        }

        // Reference all the relevant views
        rootLayout = (LinearLayout) findViewById(R.id.root);
        titleView = (TextView) findViewById(R.id.title);
        versionView = (TextView) findViewById(R.id.version);
        logo = (ImageView) findViewById(R.id.logo);
        buttonContainer = (LinearLayout) findViewById(R.id.buttons);

        titleView.setText(getAppTitle());
        // The text is prefixed here, so getVersion should return only the number, e.g. "1.2" shows
        // as "Version 1.2".
        versionView.setText("Version "+getVersion());
        logo.setImageResource(getLogoResId());

        // Zero means keep the layout's own background. Color.TRANSPARENT is also zero, so a fully
        // transparent color cannot be set this way.
        if(getBackgroundColor() != 0) {
            rootLayout.setBackgroundColor(getBackgroundColor());
        }

        // Allow child activities to add aboutItems
        aboutItems = getAboutItems();

        // Add buttons as required
        for(AboutItem item : aboutItems) {
            addButton(item.getLabel(), item.getListener());
        }
    }

    /**
     * Easily add a button to the about screen
     * @param label The text for the button
     * @param listener The click listener for the button
     */
    private void addButton(String label, View.OnClickListener listener ) {
        Button button = new Button(this);

        // Set basic layout and margin parameters
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp.
        params.setMargins(5, 5, 5, 5);
        button.setLayoutParams(params);

        // Use the theme's selectable background and accent color for the button
        TypedArray attributes = obtainStyledAttributes(new int[]{
                R.attr.selectableItemBackground,
                R.attr.colorAccent
        });
        button.setBackgroundResource(attributes.getResourceId(0, R.color.transparent));
        button.setTextColor(getResources().getColor(attributes.getResourceId(1, R.color.colorAccent)));
        // The plain float overload takes sp.
        button.setTextSize(18);
        // The typed array is recycled only after its last read.
        attributes.recycle();

        // Set the text and click listener
        button.setText(label);
        button.setOnClickListener(listener);

        buttonContainer.addView(button);
    }

    // Override this if you wish to use a custom background color
    protected int getBackgroundColor() {
        return 0;
    }

    // Set the main title for the activity
    protected abstract String getAppTitle();

    // The version shown below the title
    protected abstract String getVersion();

    // Display an app icon or other logo
    protected abstract int getLogoResId();

    // The buttons to show, each with a label and a click listener
    protected abstract ArrayList<AboutItem> getAboutItems();
}
