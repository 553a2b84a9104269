/*
 * Shows a cancelable, themed dialog whose body is a WebView rendering a bundled HTML page from the
 * app's assets. The constructor builds the dialog once, wrapping the context in the alert dialog
 * theme that Colorify supplies. show() must open the dialog before any lookups, because the
 * dialog's content views only exist once it has been shown. It then styles and loads the web view
 * and tints the positive button, whose empty click handler leaves only the button's default
 * dismissal.
 */
package nitin.thecrazyprogrammer.videoplayer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.fileactions.UiHelper;

public class WhatsNewDialog {

    private AlertDialog dialog;
    private Context context;
    private UiHelper theme;

    public WhatsNewDialog(Context context) {
        this.context = context;
        theme = new UiHelper();
        dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(
                        context,
                        Colorify.getAlertDialogTheme(context)))
                .setCancelable(true)
                .setTitle(context.getString(R.string.whats_new))
                .setView(R.layout.whats_new)
                .setPositiveButton(context.getString(R.string.loved_id), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();

    }

    public void show() {
        dialog.show();

        // If the layout has no web view, the method returns here, so the page is not loaded and
        // the button keeps its default color.
        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        if (webView == null) return;

        // A transparent page background lets the dialog's own background show through behind the
        // HTML.
        webView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        configureWebView(webView);

        webView.loadUrl("file:///android_asset/whats_new.html");

        int accent = theme.getAccentColor(context);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accent);
    }

    /**
     * Uses hardware layers above KitKat (API 19) and software layers on KitKat and below. It
     * enables JavaScript for the page and turns off long-press handling and haptic feedback.
     */
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Swallow long clicks so no text selection or context menu appears
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p1) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
    }

}
