/*
 * Robolectric test showing that a LoadMoreAdapter over 40 rows starts with 15 and, when the last
 * shown row binds, grows from 15 to 30 to 40, stopping at the size of the list.
 */
package nitin.thecrazyprogrammer.adapter;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreAdapterTest {
    /**
     * Robolectric's application context; both the adapter and its row views use it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The least a subclass adds: a row view. Binding goes to LoadMoreAdapter as it is. */
    private final LoadMoreAdapter<String, RecyclerView.ViewHolder> adapter =
            new LoadMoreAdapter<String, RecyclerView.ViewHolder>(context, new ArrayList<>(Collections.nCopies(40, "row"))) {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // ViewHolder is abstract, so an empty anonymous subclass is used.
                    return new RecyclerView.ViewHolder(new View(context)) {
                    };
                }
            };

    private void bindAndWait(int position) {
        adapter.onBindViewHolder(adapter.onCreateViewHolder(null, 0), position);
        // Runs 500 ms of main-looper time so that any work the adapter posts after binding
        // finishes before the next count check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pagesDoubleWhenTheLastVisibleRowBindsUntilAllAreShown() {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        assertEquals(15, adapter.getItemCount());
        // Row 13 is not the last of 15, so nothing loads.
        bindAndWait(13);
        assertEquals(15, adapter.getItemCount());
        // Row 14 is the last shown row, so the count doubles from 15 to 30.
        bindAndWait(14);
        assertEquals(30, adapter.getItemCount());
        bindAndWait(29);
        // Doubling 30 would give 60, but only 40 items exist, so the count stops at 40.
        assertEquals(40, adapter.getItemCount());
        bindAndWait(39);
        // With every row shown, binding the last one changes nothing.
        assertEquals(40, adapter.getItemCount());
    }
}
