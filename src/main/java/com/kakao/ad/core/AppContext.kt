/*
 * Holds the application Context and lifecycle observer as process-wide state, and answers package
 * queries from them. SdkInitializer must set both before any member is read, because the lateinit
 * fields throw when unset. Lookups that can fail through PackageManager return null instead of
 * throwing.
 */
package com.kakao.ad.core

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import com.kakao.ad.net.AppLifecycleObserver
import com.kakao.ad.net.Disposable

@SuppressLint("StaticFieldLeak")
object AppContext {

    /**
     * SdkInitializer stores the application context here, so the static reference does not hold on
     * to an Activity.
     */
    lateinit var context: Context
        internal set
    internal lateinit var appLifecycleObserver: AppLifecycleObserver
        internal set

    val packageName: String
        get() = context.packageName

    val metaData: Bundle?
        get() {
            return try {
                // When the cached ApplicationInfo carries no meta-data, this asks PackageManager
                // again with GET_META_DATA; any failure yields null.
                return if (context.applicationInfo.metaData != null) {
                    context.applicationInfo.metaData
                } else {
                    val pm = context.packageManager
                    val app = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    app.metaData
                }
            } catch (e: Exception) {
                null
            }
        }

    val versionName: String?
        get() {
            return try {
                val pm = context.packageManager
                val packageInfo = pm.getPackageInfo(packageName, 0)
                packageInfo.versionName
            } catch (e: Exception) {
                null
            }
        }

    fun hasPermission(permission: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(permission)
    }

    fun getReceiverInfo(receiverName: String, flags: Int): ActivityInfo? {
        return try {
            val pm = context.packageManager
            val componentName = ComponentName(packageName, receiverName)
            pm.getReceiverInfo(componentName, flags)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Requires appLifecycleObserver to be set, which SdkInitializer does together with context.
     */
    fun subscribe(onNext: (disposable: Disposable, isForeground: Boolean) -> Unit): Disposable {
        return appLifecycleObserver.observe(onNext)
    }
}
