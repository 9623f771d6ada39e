/*
 * Opens links and shares text through Android intents. openUrl first finds a browser package that
 * answers the Custom Tabs service action and stores it in the shared top-level customTabsPackage,
 * so later calls reuse it. Without such a package it launches BrowserActivity instead.
 * openUrlIfPossible and share both go through startIntent, which starts an intent only when some
 * activity resolves it and reports whether it did.
 */
package app.browser

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.core.app.BundleCompat
import androidx.core.content.ContextCompat
import com.zendelio.order.presentation.ui.browser.BrowserActivity
import customtabs.customTabsPackage
import platform.LinkOpener

class ExternalLinkOpener(val context: Context): LinkOpener {

    // Opens the URL in a Custom Tabs browser (looked up once and cached), else in BrowserActivity.
    override fun openUrl(url: String) {
        // The lookup runs whenever customTabsPackage is null; when no app qualifies it stays null,
        // so every call repeats the package queries.
        if (customTabsPackage == null) {
            val pm = context.packageManager

            // Get default VIEW intent handler.
            val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
            val defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0)
            var defaultViewHandlerPackageName: String? = null
            if (defaultViewHandlerInfo != null) {
                defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
            }

            // Get all apps that can handle VIEW intents.
            var resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
            val packagesSupportingCustomTabs = mutableListOf<String>()
            // Keeps each VIEW handler whose own package also resolves a service for
            // ACTION_CUSTOM_TABS_CONNECTION, in the order queryIntentActivities returned them.
            for (info in resolvedActivityList) {
                val serviceIntent = Intent()
                serviceIntent.action = CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
                serviceIntent.setPackage(info.activityInfo.packageName)
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName)
                }
            }

            // Now packagesSupportingCustomTabs contains all apps that can handle both VIEW intents
            // and service calls.
            if (packagesSupportingCustomTabs.isEmpty()) {
                // With no candidate the cache stays null. Otherwise the choice order is: the only
                // candidate; then the default handler if it is a candidate and no handler has
                // specialized filters; then Chrome stable, beta, dev and the older Chrome package;
                // else the first candidate. Example: candidates [A, com.chrome.beta], with A as
                // default but a specialized handler present, give com.chrome.beta.
                customTabsPackage = null
            } else if (packagesSupportingCustomTabs.size == 1) {
                customTabsPackage = packagesSupportingCustomTabs[0]
            } else if (!defaultViewHandlerPackageName.isNullOrEmpty()
                && !hasSpecializedHandlerIntents(context, activityIntent)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)
            ) {
                customTabsPackage = defaultViewHandlerPackageName
            } else if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                customTabsPackage = "com.android.chrome"
            } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                customTabsPackage = "com.chrome.beta"
            } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                customTabsPackage = "com.chrome.dev"
            } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                customTabsPackage = "com.google.android.apps.chrome"
            } else if (packagesSupportingCustomTabs.size > 0) {
                customTabsPackage = packagesSupportingCustomTabs[0]
            }
        }
        // With no supporting browser, the URL opens in BrowserActivity via the "load_url" extra;
        // NEW_TASK is needed because context may not be an Activity.
        if (customTabsPackage == null) {
            val intent = Intent(context, BrowserActivity::class.java)
                .putExtra("load_url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return
        }

        // Custom Tabs extras are set directly on a plain VIEW intent: the default share menu item
        // and the page title shown in the toolbar.
        val customTabsIntent = Intent(Intent.ACTION_VIEW).apply {
            putExtra(CustomTabsIntent.EXTRA_DEFAULT_SHARE_MENU_ITEM, true)
            putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.SHOW_PAGE_TITLE)
        }

        if (!customTabsIntent.hasExtra(CustomTabsIntent.EXTRA_SESSION)) {
            // EXTRA_SESSION with a null binder marks the intent as a Custom Tabs launch without
            // tying it to a bound session.
            customTabsIntent.putExtras(
                Bundle().apply {
                    BundleCompat.putBinder(this, CustomTabsIntent.EXTRA_SESSION, null)
                }
            )
        }

        customTabsIntent.putExtra(CustomTabsIntent.EXTRA_ENABLE_INSTANT_APPS, true)
        customTabsIntent.putExtras(Bundle())
        customTabsIntent.putExtra(
            CustomTabsIntent.EXTRA_SHARE_STATE,
            CustomTabsIntent.SHARE_STATE_ON
        )

        // setPackage pins the launch to the chosen browser, so the URL does not go to another VIEW
        // handler.
        customTabsIntent.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.parse(url)
            setPackage(customTabsPackage)
        }

        ContextCompat.startActivity(context, customTabsIntent, null)
    }

    // True when some activity claims the intent with its own data authorities and paths.
    private fun hasSpecializedHandlerIntents(context: Context, intent: Intent): Boolean {
        try {
            // GET_RESOLVED_FILTER fills resolveInfo.filter, which the loop inspects; without the
            // flag every filter would be null and every handler skipped.
            val handlers = context.packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
            if (handlers != null && handlers.size != 0) {
                for (resolveInfo in handlers) {
                    val filter = resolveInfo.filter
                    // A handler counts only with a filter that lists both data authorities and
                    // data paths. The first such handler returns true, and a RuntimeException is
                    // logged and treated as false.
                    if (filter == null || filter.countDataAuthorities() == 0
                        || filter.countDataPaths() == 0 || resolveInfo.activityInfo == null
                    ) {
                        continue
                    }
                    return true
                }
            }
        } catch (e: RuntimeException) {
            Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers")
        }
        return false
    }

    override fun openUrlIfPossible(url: String): Boolean {
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (startIntent(intent)) {
            return true
        }

        intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://$url"))
        return startIntent(intent)
    }

    override fun share(subject: String, text: String): Boolean {
        // Wraps a text/plain SEND intent in a system chooser with a fixed title.
        val intent = Intent.createChooser(
            Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text)
            ,
            "공유하기"
        )

        return startIntent(intent)
    }

    fun startIntent(intent: Intent): Boolean {
        // Adds NEW_TASK to the caller's intent object itself. It then starts the intent only when
        // resolveActivity finds a handler, and returns false otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }
}
