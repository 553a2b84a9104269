/*
 * Makes a text view a single-line marquee with no repeat limit, selecting it at construction since
 * Android runs a marquee only while the view is selected or focused.
 */
package nitin.thecrazyprogrammer.audioplayer.View;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ScrollingTextView extends AppCompatTextView {

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee();
    }

    private void setupMarquee() {
        setSingleLine();
        canScrollHorizontally(1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

}
