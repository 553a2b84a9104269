/*
 * Reads the accent and primary colours from the context's theme through styled attributes.
 */
package nitin.thecrazyprogrammer.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import nitin.thecrazyprogrammer.videoplayer.R;

public class ThemeColors {
    public int getAccentColor(Context context){
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorAccent });
        // Index 0 is the only attribute requested, and 0 comes back when it does not resolve to a
        // colour.
        int color = a.getColor(0, 0);
        // TypedArray instances are pooled, so each must be recycled after reading.
        a.recycle();
        return color;
    }

    /**
     * Get primary theme color
     */
    public int getPrimaryColor(Context context){
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data,new int[]{R.attr.colorPrimary});
        int color=a.getColor(0,0);
        a.recycle();
        return color;
    }
}
