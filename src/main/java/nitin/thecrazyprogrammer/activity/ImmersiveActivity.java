/*
 * Removes the title bar and makes the window fullscreen before super.onCreate. Subclasses that set
 * immersive to true before calling super also clear translucent status and lay content out under
 * the system bars.
 */
package nitin.thecrazyprogrammer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Activity without a title bar that runs fullscreen.
 */
public abstract class ImmersiveActivity extends AppCompatActivity {

    protected boolean immersive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // immersive is read here, before super.onCreate, so it must be set before this method
        // runs.
        if(immersive) {
            Window w = getWindow();
            WindowManager.LayoutParams attrs = w.getAttributes();
            attrs.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setAttributes(attrs);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }
}
