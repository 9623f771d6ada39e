/*
 * Declares the permission_fragment data binding. It holds the confirm button, the message and the
 * optional rows' views, which the implementing subclass passes in. It also holds the viewModel and
 * sdkInt variables, whose setters that subclass supplies.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.util.SparseIntArray;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import permission.PermissionViewModel;

/** The permission_fragment layout's binding; app.ui.binding.PermissionBinding implements and inflates it. */
public abstract class PermissionBinding extends ViewDataBinding {
    public final TextView confirmButton;
    public final TextView permissionMessage;
    public final TextView optionalTitle1;
    public final TextView optionalTitle2;
    public final TextView optionalDesc;
    public final ImageView optionalImage;
    @Nullable public PermissionViewModel viewModel;
    /** The SDK level (variable sdkInt): the optional rows show above 32. */
    @Nullable protected Integer sdkInt;

    protected PermissionBinding(DataBindingComponent component, View root, TextView confirmButton, TextView permissionMessage,
                                TextView optionalTitle1, TextView optionalTitle2, TextView optionalDesc, ImageView optionalImage) {
        // The 0 tells ViewDataBinding that no observable local fields are tracked.
        super(component, root, 0);
        this.confirmButton = confirmButton;
        this.permissionMessage = permissionMessage;
        this.optionalTitle1 = optionalTitle1;
        this.optionalTitle2 = optionalTitle2;
        this.optionalDesc = optionalDesc;
        this.optionalImage = optionalImage;
    }

    public abstract void setViewModel(@Nullable PermissionViewModel viewModel);

    public abstract void setSdkInt(@Nullable Integer sdkInt);

    @Nullable public Integer getSdkInt() {
        return sdkInt;
    }

    /**
     * Maps the views under root into an array of count entries, matching views by binding tag or
     * by the ids in viewsWithIds; the constructor's views are taken from it.
     */
    public static Object[] bindViews(DataBindingComponent component, View root, int count, SparseIntArray viewsWithIds) {
        return mapBindings(component, root, count, null, viewsWithIds);
    }
}
