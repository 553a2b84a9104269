package nitin.thecrazyprogrammer.videoplayer.Activity;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nitin.thecrazyprogrammer.videoplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsTitleVersionLogoAndOpensTheLicences() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Video Player", text(about.findViewById(R.id.title)));
        assertEquals("Version 1.0", text(about.findViewById(R.id.version)));
        assertNotNull(((ImageView) about.findViewById(R.id.logo)).getDrawable());
        // Immersive layout and light bars together: none of the flags replaces another.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        assertEquals(flags, about.getWindow().getDecorView().getSystemUiVisibility() & flags);

        ViewGroup buttons = about.findViewById(R.id.buttons);
        assertEquals(1, buttons.getChildCount());
        assertEquals("Licenses", text(buttons.getChildAt(0)));
        buttons.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Glide", text(list.getChildAt(1).findViewById(R.id.title)));
        assertEquals("Simplified BSD License; The Apache Software License, Version 2.0",
                text(list.getChildAt(1).findViewById(R.id.license)));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.image).getVisibility());
    }
}
