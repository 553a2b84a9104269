package nitin.thecrazyprogrammer.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import nitin.thecrazyprogrammer.core.NonAvailabilityView;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Provides us a framework for loading data in a fragment.
 * <p>
 * The layout from {@link #getContentLayoutResId()} is inflated into the content container
 * of the loading layout, which also holds a ProgressBar.
 * <p>
 * Most important thing is that :-
 * Call {@link #setContentLoaded(boolean)} or {@link #showError(boolean, String)} or
 * {@link #showErrorWithAction(boolean, String, boolean)} to signify loading completed
 */
public abstract class LoadingFragment extends BaseFragment {

    private ProgressBar progressBar;
    private FrameLayout contentLayout;
    private NonAvailabilityView errorView;
    private final int stateCode = 0;

    protected boolean hasError = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.loading_fragment;
    }

    @Override
    protected void onInitView(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.layout);

        // inflate content layout into contentLayout's container
        View layout = getLayoutInflater().inflate(getContentLayoutResId(), null);
        // Inflated with a null parent, so layout attributes on the content root are not applied.
        // addView gives it FrameLayout's default parameters.
        contentLayout.addView(layout);

        // Starts hidden. Its retry button calls reload(), which runs onRetry again.
        errorView = new NonAvailabilityView(getContext(), rootView);
        errorView.setVisibility(View.GONE);
        errorView.setImage(R.drawable.cloud_new);
        errorView.setButton(getContext().getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        errorView.setMessage(getContext().getString(R.string.no_internet));
    }

    /**
     * Shows loading state
     */
    protected void showLoading() {
        // INVISIBLE rather than GONE keeps the content's space in the layout while loading.
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Clears error and reloads the content
     */
    protected void reload() {
        // The spinner is shown before onRetry. If onRetry finishes at once and calls
        // setContentLoaded, showLoading would otherwise hide that result.
        hasError = false;
        showLoading();
        onRetry();
    }

    /**
     * Set content loading state
     *
     * @param loaded true if loading content is over viz. no error occurred
     */
    protected void setContentLoaded(boolean loaded) {
        hasError = !loaded;
        progressBar.setVisibility(View.GONE);
        // With loaded false the error view shows and the content stays invisible.
        errorView.setVisibility(loaded ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(loaded ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows error message
     *
     * @param loaded
     * @param error
     */
    protected void showError(boolean loaded, String error) {
        setContentLoaded(loaded);
        // The message is kept until replaced. A later setContentLoaded(false) alone shows the last
        // message, which at first is the no_internet text.
        errorView.setMessage(error);
    }

    /**
     * Show error message with retry button option
     *
     * @param loaded
     * @param error
     * @param showRetry
     */
    protected void showErrorWithAction(boolean loaded, String error, boolean showRetry) {
        showError(loaded, error);
        // The retry button's visibility persists for later error states until it is set again.
        errorView.setButtonVisibility(showRetry ? View.VISIBLE : View.GONE);
    }

    protected NonAvailabilityView getErrorView() {
        return errorView;
    }

    /**
     * Called when the content should be loaded, also on clicking retry button
     */
    protected abstract void onRetry();

    /**
     * Gets Content Layout Resource Id
     *
     * @return content layout resource id
     */
    protected abstract int getContentLayoutResId();
}
