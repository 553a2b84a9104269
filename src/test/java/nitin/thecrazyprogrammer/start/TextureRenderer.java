package nitin.thecrazyprogrammer.start;

import android.graphics.Bitmap;
import android.view.TextureView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * The phone's renderer for TextureViews (Robolectric draws none): the frame shown is black, as
 * no video is decoded here.
 */
@Implements(TextureView.class)
public class TextureRenderer extends ShadowView {
    @Implementation
    protected Bitmap getBitmap(int width, int height) {
        return width > 0 && height > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565) : null;
    }
}
