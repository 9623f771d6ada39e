/*
 * Wraps the app's default SharedPreferences with typed getters and setters keyed by string.
 */
package com.kakao.ad.core

import android.preference.PreferenceManager
import androidx.core.content.edit

/**
 * @see PreferenceManager.getDefaultSharedPreferences
 */
internal object PrefsStore {
    /**
     * Evaluated on first use of the object, so AppContext.context must already be set or
     * initialization throws.
     */
    private val pref = PreferenceManager.getDefaultSharedPreferences(AppContext.context)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return pref.getBoolean(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        // The core-ktx edit block applies asynchronously by default, so a read right after sees
        // the new value in memory while the disk write lags.
        pref.edit {
            putBoolean(key, value)
        }
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return pref.getLong(key, defaultValue)
    }

    fun getString(key: String, defaultValue: String?): String? {
        return pref.getString(key, defaultValue)
    }

    fun putLong(key: String, value: Long) {
        pref.edit {
            putLong(key, value)
        }
    }

    fun putString(key: String, value: String?) {
        pref.edit {
            putString(key, value)
        }
    }
}
