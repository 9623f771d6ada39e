/*
 * Opens the package's private preferences file, named after the package, from a given context or
 * from the context held by DebugFlags.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import debug.DebugFlags

/** The app's one SharedPreferences (cc_skip_system_window, cc_android_id, cc_server_index…). */
object PrefsHolder {
    /**
     * Looked up again on every access through DebugFlags.context rather than kept.
     */
    val preferences: SharedPreferences get() = get(DebugFlags.context)

    @JvmStatic fun get(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}
