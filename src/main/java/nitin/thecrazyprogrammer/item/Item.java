/*
 * A plain holder that pairs a title with the LoadingFragment passed to the two-argument
 * constructor; callers read both back only through the getters.
 */
package nitin.thecrazyprogrammer.item;

import android.os.Bundle;

import nitin.thecrazyprogrammer.fragment.LoadingFragment;

public class Item {
    private String title;
    private int count;
    private Bundle extras;
    private LoadingFragment data;
    private int iconResId;

    public Item() {
    }

    public Item(String title, LoadingFragment data) {
        this.title=title;
        this.data=data;
    }
    public String getTitle() {
        return title;
    }

    /**
     * No code here assigns count, extras or iconResId, so their getters return 0, null and 0.
     */
    public int getCount() {
        return count;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getIconResId() {
        return iconResId;
    }

    public LoadingFragment getData() {
        return data;
    }
}
