/*
 * Declares the webview_fragment data binding: the views the generated subclass passes in, the
 * view-model variable, and inflation through DataBindingUtil, which creates that subclass for the
 * layout. Callers inflate, then set the view model through the subclass's setViewModel;
 * getViewModel returns mViewModel.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import app.webview.WebViewViewModel;
import com.zendelio.module.webview2.CcWebView;
import com.zendelio.order.jeonju.R;

/** The webview_fragment layout's binding; WebViewBinding implements it. */
public abstract class WebviewFragmentBinding extends ViewDataBinding {
    public final FrameLayout createWindowLayout;
    public final ImageView rightIcon;
    public final ImageView reloadButton;
    public final ImageView leftIcon;
    public final ConstraintLayout errorView;
    public final CcWebView webview;
    @Nullable protected WebViewViewModel mViewModel;

    protected WebviewFragmentBinding(DataBindingComponent component, View root, FrameLayout createWindowLayout,
                                     ImageView rightIcon, ImageView reloadButton, ConstraintLayout errorView, CcWebView webview) {
        // The 0 is the count of observable local fields the binding tracks.
        super(component, root, 0);
        this.createWindowLayout = createWindowLayout;
        this.rightIcon = rightIcon;
        this.reloadButton = reloadButton;
        this.leftIcon = reloadButton;
        this.errorView = errorView;
        this.webview = webview;
    }

    public abstract void setViewModel(@Nullable WebViewViewModel viewModel);

    @Nullable public WebViewViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * DataBindingUtil returns the binding generated for R.layout.webview_fragment. When
     * attachToRoot is true, the inflated layout is also added to root.
     */
    public static WebviewFragmentBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.webview_fragment, root, attachToRoot);
    }

    /**
     * mapBindings walks the views under root and returns an array of count slots, filled with the
     * views it matches by binding tag or by the ids in viewsWithIds.
     */
    static Object[] bindViews(DataBindingComponent component, View root, int count, SparseIntArray viewsWithIds) {
        return mapBindings(component, root, count, null, viewsWithIds);
    }
}
