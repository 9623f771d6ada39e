/*
 * Maps this app's three data-binding layouts to their binding classes. getLayoutId turns a root
 * view's layout tag into a layout id, and getDataBinder builds the binding for that id over the
 * view. convertBrIdToString names the bindable property ids. Unknown layouts give null, and
 * unknown tags give 0.
 */
package androidx.databinding;

import android.view.View;
import app.ui.binding.WebViewBinding;
import com.zendelio.order.jeonju.R;
import databinding.WebviewActivityBinding;

/** What the data-binding compiler writes for an app: layout id → the layout's binding class. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.webview_fragment) return new WebViewBinding(component, view);
        if (layoutId == R.layout.webview_activity) return new WebviewActivityBinding(component, view);
        if (layoutId == R.layout.permission_fragment) return new app.ui.binding.PermissionBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of these layouts binds over several root views, so this variant always returns
        // null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/webview_fragment_0".equals(tag)) return R.layout.webview_fragment;
        if ("layout/webview_activity_0".equals(tag)) return R.layout.webview_activity;
        if ("layout/permission_fragment_0".equals(tag)) return R.layout.permission_fragment;
        // 0 tells the caller that the tag matches none of the three layouts.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Id 0 names every property ("_all"). Any id other than viewModel, sdkInt or 0 gives null.
        return id == binding.BR.viewModel ? "viewModel" : id == binding.BR.sdkInt ? "sdkInt" : id == 0 ? "_all" : null;
    }
}
