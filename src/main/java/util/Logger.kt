/*
 * Sends log lines to android.util.Log under a tag taken from the owner and shows short toasts on
 * the main thread, with many aliases that all end in the same few calls. It also keeps a count of
 * pending loads on a view state to drive the spinner, and finds the name of the current process.
 */
package util

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.viewmodel.ViewStateHolder
import app.viewmodel.ViewStateProvider
import debug.DebugFlags

/**
 * Log lines tagged by their owner (a String is the tag itself, anything else its class name), and
 * toasts on the application context of DebugFlags, shown on the main thread.
 */
object Logger {
    /**
     * Example: the owner "Net" gives the tag Net, an instance of class Foo gives Foo, and null
     * gives Logger.
     */
    @JvmStatic fun tag(owner: Any?): String = if (owner is String) owner else owner?.javaClass?.simpleName ?: "Logger"

    @JvmStatic @JvmOverloads fun log(msg: String, owner: Any? = null) { Log.i(tag(owner), msg) }
    @JvmStatic fun info(msg: String, owner: Any?) { Log.i(tag(owner), msg) }
    @JvmStatic fun debug(msg: String, owner: Any?) { Log.d(tag(owner), msg) }
    @JvmStatic fun warn(msg: String, owner: Any?) { Log.w(tag(owner), msg) }
    @JvmStatic fun error(msg: String, owner: Any?) { Log.e(tag(owner), msg) }
    @JvmStatic fun e(msg: String) = error(msg, null)
    fun logDebug(msg: String, owner: Any?) = debug(msg, owner)
    fun logError(msg: String, owner: Any?) = error(msg, owner)

    @JvmStatic fun toast(text: CharSequence) {
        // Off the main thread, the call posts itself to the main looper and runs this same check
        // again there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(DebugFlags.context, text, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { toast(text) }
        }
    }
    @JvmStatic fun toast(@StringRes id: Int) = toast(DebugFlags.context.getText(id))
    @JvmStatic fun showMessage(text: CharSequence) = toast(text)
    @JvmStatic fun showMessage(@StringRes id: Int) = toast(id)
    fun showToast(@StringRes id: Int) = toast(id)
    fun showError(@StringRes id: Int) = toast(id)
    fun showErrorText(text: CharSequence) = toast(text)

    fun scopeOf(owner: LifecycleOwner) = owner.lifecycleScope

    /** Counts the loads under way; the spinner shows while any is. */
    fun setLoading(loading: ViewStateProvider, on: Boolean) {
        val state = loading.viewState()
        // Each on must be matched by exactly one off; for example, two loads started and one
        // finished leave a count of 1, so the spinner stays visible.
        state.pendingCount += if (on) 1 else -1
        ViewStateHolder.postOnMain(state.visible, state.pendingCount > 0)
    }

    /**
     * Returns null when the activity manager lists no running process with this pid.
     */
    @JvmStatic fun getProcessName(context: Context): String? =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            ?.firstOrNull { it.pid == Process.myPid() }?.processName
}

/**
 * Top-level shortcuts that forward to Logger.
 */
fun toast(@StringRes id: Int) = Logger.toast(id)
fun showToast(@StringRes id: Int) = Logger.toast(id)
fun showMessage(@StringRes id: Int) = Logger.toast(id)
fun printLog(msg: String, owner: Any?) = Logger.log(msg, owner)
