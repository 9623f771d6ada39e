/*
 * Hosts the in-app browser: it inflates the browser layout and finishes itself when started as a
 * view intent whose scheme begins with sp00order2. On a first creation it also adds a
 * BrowserFragment to the fragment container, passing on the load_url extra.
 */
package com.zendelio.order.presentation.ui.browser

import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import browser.ui.BrowserFragment
import com.zendelio.order.jeonju.R

class BrowserActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.browser_activity, null, false)
        setContentView(root)
        val action = intent.action
        val scheme = intent.scheme
        // A null scheme makes the safe call yield null, which is not true, so only a view intent
        // with a matching scheme finishes the activity.
        if (Intent.ACTION_VIEW == action && scheme?.startsWith("sp00order2") == true) {
            finish()
        }

        // A missing extra becomes an empty string, so the fragment always gets a non-null load_url
        // argument.
        val loadUrl = intent.getStringExtra("load_url") ?: ""
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            val fragment = BrowserFragment()
            fragment.arguments = Bundle().apply {
                putString("load_url", loadUrl)
            }
            add(R.id.fragment, fragment, null)
        }.commit()
    }
}
