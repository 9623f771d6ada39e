/*
 * Binds the web view fragment layout to a WebViewViewModel and turns presses of the reload button
 * into a new Event on the view model's reloadEvent. Bit 2 of dirtyFlags is a full rebind, set at
 * construction and by invalidateAll, and it is the only bit executeBindings acts on. On that bit
 * it installs the shared click handler and a TouchFeedbackListener on the reload button. Flags are
 * read and cleared under the object lock.
 */
package app.ui.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import app.webview.WebViewViewModel
import binding.BR
import com.zendelio.module.webview2.CcWebView
import com.zendelio.order.jeonju.R
import app.event.Event
import widget.ClickCallback
import widget.TouchFeedbackListener

class WebViewBinding private constructor(
    component: DataBindingComponent?,
    view: View,
    bindings: Array<Any?>
) : WebviewFragmentBinding(component, view, bindings[3] as FrameLayout, bindings[8] as ImageView, bindings[1] as ImageView, bindings[4] as ConstraintLayout, bindings[2] as CcWebView), ClickCallback.Listener {
    public override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        return false
    }

    /**
     * Only BR.viewModel is accepted, and any other id returns false.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != BR.viewModel) return false
        setViewModel(value as WebViewViewModel?)
        return true
    }

    override fun invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2L
        }
        requestRebind()
    }
    /**
     * Bit 1 causes no view update. onClick reads mViewModel only when the button is pressed.
     */
    public override fun setViewModel(viewModel: WebViewViewModel?) {
        mViewModel = viewModel
        synchronized(this) {
            dirtyFlags = dirtyFlags or 1L
        }
        notifyPropertyChanged(BR.viewModel)
        requestRebind()
    }
    /**
     * The -1 start value is replaced with 2 by the init block below clickHandler. That block must
     * follow this declaration, since initializers run in textual order.
     */
    var dirtyFlags: Long = -1L

    init {
        (bindings[0] as ConstraintLayout).setTag(null)
        reloadButton.setTag(null)
        view.setTag(R.id.dataBinding, this)
    }

    val clickHandler: ClickCallback = ClickCallback(this)

    init {
        synchronized(this) {
            dirtyFlags = 2L
        }
        requestRebind()
    }

    /**
     * Copies and clears the flags under the lock before touching any view.
     */
    public override fun executeBindings() {
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0L
        }
        if ((dirtyFlags and 2L) != 0L) {
            reloadButton.setOnClickListener(clickHandler)
            reloadButton.setOnTouchListener(TouchFeedbackListener(reloadButton))
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return dirtyFlags != 0L
        }
    }
    companion object {
        /**
         * Indices 2 to 8 place these views in the bindings array, which bindViews sizes at 9.
         */
        val viewsWithIds: SparseIntArray = SparseIntArray().apply {
            put(R.id.webview, 2)
            put(R.id.child_webview_container, 3)
            put(R.id.reload_layout, 4)
            put(R.id.left, 5)
            put(R.id.title, 6)
            put(R.id.content, 7)
            put(R.id.img_error, 8)
        }

        private fun bindViews(component: DataBindingComponent?, view: View): Array<Any?> {
            return WebviewFragmentBinding.bindViews(component, view, 9, viewsWithIds)
        }
    }
    constructor(component: DataBindingComponent?, view: View) : this(component, view, bindViews(component, view))

    /**
     * Does nothing when no view model is set, and each press posts a fresh Event instance.
     */
    override fun onClick() {
        mViewModel?.let {
            it.reloadEvent.setValue(Event())
        }
    }
}
