/*
 * Looks up the browser_fragment views once by id and keeps them as fields, so callers reach them
 * without findViewById. bind only wraps a view that is already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zendelio.module.webview2.CcWebView;
import com.zendelio.order.jeonju.R;

/** The browser_fragment layout's view binding. */
public final class BrowserBinding implements ViewBinding {
    private final View root;
    public final TextView urlText;
    public final TextView titleText;
    public final View closeButton;
    public final CcWebView webView;
    public final ProgressBar progressBar;

    /**
     * Each lookup searches only the root's subtree, so an id that is not in that subtree leaves
     * its field null.
     */
    private BrowserBinding(View root) {
        this.root = root;
        urlText = root.findViewById(R.id.urlText);
        titleText = root.findViewById(R.id.titleText);
        closeButton = root.findViewById(R.id.closeButton);
        webView = root.findViewById(R.id.webView);
        progressBar = root.findViewById(R.id.progressBar);
    }

    public static BrowserBinding bind(View view) {
        return new BrowserBinding(view);
    }

    @Override public View getRoot() {
        return root;
    }
}
