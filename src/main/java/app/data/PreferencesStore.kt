/*
 * Stores the member id and the permission flag in SharedPreferences under fixed keys. apply()
 * updates memory at once and writes to disk in the background.
 */
package app.data

import android.content.SharedPreferences
import app.domain.Preferences

class PreferencesStore(private val prefs: SharedPreferences) : Preferences {

    override fun setMemberId(memberId: String?) {
        // Putting null removes the key, so getMemberId then returns its null default.
        prefs.edit().putString("member_id", memberId).apply()
    }

    override fun getMemberId(): String? {
        return prefs.getString("member_id", null)
    }


    override fun getPermissionCheck(): Boolean {
        // Returns false until the flag has been set once.
        return prefs.getBoolean("permission_check", false)
    }

    override fun setPermissionCheck(check: Boolean) {
        prefs.edit().putBoolean("permission_check", check).apply()
    }
}
