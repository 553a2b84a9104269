/*
 * Applies the user's subtitle text size and style from preferences to a subtitle TextView, then
 * makes the video layout reapply its scale.
 */
package nitin.thecrazyprogrammer.vidplayer.controls;

import android.graphics.Typeface;
import android.widget.TextView;

import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;

class CaptionStyler {

    private PlayerActivity activity;

    CaptionStyler(PlayerActivity activity) {
        this.activity = activity;
    }

    public void applyStyle(TextView subView) {
        applyTextStyle(subView);
        refreshLayout();
    }

    private void refreshLayout() {
        activity.videoLayout.reapplyScale();
    }

    private void applyTextStyle(TextView subView) {
        subView.setTextSize(activity.preferences.getSubtitlesSize());
        // Style 0 is normal, 1 italic and 2 bold; any other value falls back to normal.
        switch (activity.preferences.getSubtitlesStyle()) {
            case 0:
                // A plain setTypeface(tf, NORMAL) would keep a bold or italic typeface as it is,
                // so a normal variant is derived first with Typeface.create.
                subView.setTypeface(Typeface.create(subView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                break;
            case 1:
                subView.setTypeface(subView.getTypeface(), Typeface.ITALIC);
                break;
            case 2:
                subView.setTypeface(subView.getTypeface(), Typeface.BOLD);
                break;
            default:
                subView.setTypeface(Typeface.create(subView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                break;
        }
    }
}
