/*
 * A data binding for webview_activity that has nothing to bind: every override reports no
 * variables, no changes and no pending work.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zendelio.order.jeonju.R;

/** The webview_activity layout (a container for the web fragment); it has no variables. */
public class WebviewActivityBinding extends ViewDataBinding {
    public WebviewActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // Clears the root's plain tag, then tags the root with this binding under
        // R.id.dataBinding, the tag that DataBindingUtil.getBinding reads.
        root.setTag(null);
        root.setTag(R.id.dataBinding, this);
    }

    public static WebviewActivityBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.webview_activity, null, false);
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    /**
     * Returns false for every id, so setting any variable on this binding has no effect.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
}
