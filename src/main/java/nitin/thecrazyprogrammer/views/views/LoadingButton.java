/*
 * Shows a styled button and, in the same spot, a progress bar that starts hidden. A tap hides the
 * button with a circular reveal, shows the progress bar and reports the tap to a callback. The
 * constructor reads the title and an optional button style from XML before createViews builds the
 * children, because the button is built with that style and picks up the stored title. Calling
 * setShow(true) later brings the button back and hides the progress bar.
 */
package nitin.thecrazyprogrammer.views.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;
import nitin.thecrazyprogrammer.views.R;
import nitin.thecrazyprogrammer.views.anim.ViewAnimationKt;

public final class LoadingButton extends FrameLayout {

    private ProgressBar progressBar;
    private Button button;
    /**
     * True while the button is meant to be shown; it starts true and each tap sets it false.
     */
    private boolean show;
    private String title;
    private LoadingButtonCallback callback;
    /**
     * Style resource for the button, or null to use R.style.LoadingButtonDefault. Only createViews
     * reads it, during construction.
     */
    private Integer buttonStyle;

    public boolean getShow() {
        return this.show;
    }

    /**
     * Flips the button with a circular reveal and sets the progress bar to the opposite state. The
     * button is toggled rather than set, so the two stay in step only while calls alternate. For
     * example, false hides the button and shows the progress bar, then true shows the button and
     * hides the progress bar.
     */
    public void setShow(boolean value) {
        this.show = value;
        if (this.button != null && this.progressBar != null) {
            this.setLoading(!value);
        }

    }

    public String getTitle() {
        return this.title;
    }

    /**
     * When the button does not exist yet, as when the constructor calls this, the title is only
     * stored, and createViews applies it later.
     */
    public void setTitle(String value) {
        this.title = value;
        if (this.button != null) {
            Button btn = this.button;
            if (btn == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_button");
            }

            btn.setText(this.title);
        }

    }

    public LoadingButtonCallback getCallback() {
        return this.callback;
    }

    /**
     * Each call installs a new click listener on the button. A tap first calls setShow(false),
     * then reports this LoadingButton's own id, not the inner button's id. The callback field is
     * read at tap time, so with a null callback a tap still hides the button and only the report
     * is skipped.
     */
    public void setCallback(LoadingButtonCallback value) {
        this.callback = value;
        Button btn = this.button;
        if (btn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_button");
        }

        btn.setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(View view) {
                setShow(false);
                LoadingButtonCallback listener = callback;
                if (listener != null) {
                    listener.onButtonClicked(getId());
                }

            }
        });
    }

    /**
     * Puts a nested FrameLayout inside this one. The progress bar inside it is centered, fills the
     * width, takes a fixed height from a dimen and starts hidden. The button is added after it, so
     * it is drawn on top.
     */
    private void createViews() {

        FrameLayout rootView = new FrameLayout(this.getContext());
        android.widget.FrameLayout.LayoutParams progressParams = new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelOffset(R.dimen.loading_button_progress_height));
        progressParams.gravity = Gravity.CENTER;
        this.progressBar = new ProgressBar(this.getContext());
        ProgressBar loading = this.progressBar;
        if (loading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_loading");
        }

        loading.setLayoutParams(progressParams);
        loading = this.progressBar;
        if (loading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_loading");
        }

        loading.setVisibility(View.INVISIBLE);
        loading = this.progressBar;
        if (loading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_loading");
        }

        rootView.addView(loading);
        // The chosen style serves both as the theme wrapper and as the third Button constructor
        // argument, so buttonStyle must be set before this runs.
        this.button = new Button(new ContextThemeWrapper(this.getContext(), this.buttonStyle != null ? this.buttonStyle.intValue() : R.style.LoadingButtonDefault), null, this.buttonStyle != null ? this.buttonStyle.intValue() : R.style.LoadingButtonDefault);
        Button btn = this.button;
        if (btn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_button");
        }

        android.widget.FrameLayout.LayoutParams buttonParams = new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(buttonParams);
        btn = this.button;
        if (btn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_button");
        }

        rootView.addView(btn);
        btn = this.button;
        if (btn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_button");
        }

        btn.setText(this.title);
        this.addView(rootView);
    }

    /**
     * The reveal runs only on API 21 and above. There the button is disabled while it animates and
     * stays disabled while hidden, which blocks repeat taps. The progress bar switches at once,
     * without animation.
     */
    private void setLoading(boolean loading) {
        Button btn = this.button;
        if (btn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_button");
        }

        ViewAnimationKt.toggleVisibilityWithReveal(btn);
        ProgressBar loadingView;
        if (loading) {
            loadingView = this.progressBar;
            if (loadingView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_loading");
            }

            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView = this.progressBar;
            if (loadingView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_loading");
            }

            loadingView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * show starts true to match the visible button. Attributes are read before createViews because
     * the button needs buttonStyle when it is built.
     */
    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.show = true;
        Intrinsics.checkParameterIsNotNull(context, "context");


        Resources.Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.LoadingButton, 0, 0);

        try {
            this.setTitle(ta.getString(R.styleable.LoadingButton_title));
            int style = ta.getResourceId(R.styleable.LoadingButton_buttonStyle, -1);
            if (style != -1) {
                this.buttonStyle = Integer.valueOf(style);
            }
        } finally {
            ta.recycle();
        }

        this.createViews();
    }

    /**
     * Receives the id of the LoadingButton that was tapped, so one callback can serve several
     * buttons.
     */
    public interface LoadingButtonCallback {
        void onButtonClicked(int id);
    }

}
