/*
 * Shows a web page in a single WebViewFragment and wires in in-app update handling from the Play
 * Core library. Launcher starts the activity single-top, with the URL and an optional new-version
 * string as extras. onCreate reads both, showing a snackbar for the version and adding the
 * fragment for the URL, while onNewIntent passes any later URL to the same showWebPage. The
 * AppUpdateManager created in onCreate is queried on every resume, and installStateListener is
 * unregistered from it in onDestroy.
 */
package com.zendelio.order.presentation.ui.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.server.ActionClickListener
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import base.BaseActivity
import callback.ResumeCallback
import com.zendelio.order.jeonju.R
import com.google.android.material.snackbar.Snackbar
import databinding.WebviewActivityBinding
import util.Logger
import app.webview.UpdateStateListener
import app.webview.WebViewFragment

class WebViewActivity : BaseActivity() {
    private var binding: WebviewActivityBinding? = null
    lateinit var appUpdateManager: AppUpdateManager
    val installStateListener = UpdateStateListener(this)

    private fun showWebPage(url: String) {

        // When a fragment is already added in the container, the new URL is dropped and nothing
        // is added.
        val existingFragment = supportFragmentManager.findFragmentById(R.id.fragment)
        if (existingFragment?.isAdded == true) {
            return
        }

        val fm = supportFragmentManager
        fm.commit {
            val fragment: Fragment = WebViewFragment()
            val args = Bundle()
            args.putString("load_url", url)
            fragment.arguments = args
            add(R.id.fragment, fragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appUpdateManager = AppUpdateManagerFactory.create(this)
        ActionClickListener(2, this).onClick(null)

        binding = WebviewActivityBinding.inflate(layoutInflater)
        // binding must be set before showUpdateSnackbar, which dereferences it with !!.
        setContentView(binding!!.root)

        // A missing new_version extra reaches showUpdateSnackbar as null, which returns without
        // showing anything.
        intent.getStringExtra("new_version").apply {
            showUpdateSnackbar(this)
        }

        // A missing load_url becomes an empty string rather than skipping the fragment.
        intent.getStringExtra("load_url").orEmpty().let { url ->
            showWebPage(url)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        appUpdateManager.unregisterListener(installStateListener)
        // Nulled so the view hierarchy is not held after destruction; showUpdateSnackbar must not
        // run after this point.
        binding = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // With FLAG_ACTIVITY_SINGLE_TOP, a relaunch of the top instance arrives here, but
        // showWebPage ignores it once the fragment has been added.
        val url: String = if (intent == null) {
            ""
        } else {
            intent.getStringExtra("load_url") ?: ""
        }
        showWebPage(url)
    }

    override fun onResume() {
        super.onResume()
        appUpdateManager.appUpdateInfo.addOnSuccessListener(ResumeCallback(1, this))
    }

    /**
     * 앱에서 업데이트가 되었을 때 강제성없이 유저에게 업데이트 된 사실을 알리기 위해 snackbar를 보여줍니다
     */
    private fun showUpdateSnackbar(version: String?) {
        if (version == null) return

        Snackbar.make(
            binding!!.root,
            "새로운 버전이 업데이트 되었습니다 (v${version})",
            Snackbar.LENGTH_LONG
        ).apply {
            setAction("업데이트") {
                val appPackageName = applicationContext.packageName
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            "market://details?id=${appPackageName}".toUri()
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            "https://play.google.com/store/apps/details?id=${appPackageName}".toUri()
                        )
                    )
                }
            }
        }.show()
    }

    object Launcher {
        fun start(context: Context, url: String?, newVersion: String?) {
            // A null URL only logs and starts nothing; a null newVersion is still put as an extra
            // and later shows no snackbar.
            if (url == null) {
                Logger.log("url 데이터가 없습니다")
                return
            }
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra("load_url", url)
                    .putExtra("new_version", newVersion)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
