/*
 * Hosts the permission screen by putting a PermissionFragment into the layout's fragment
 * container.
 */
package com.zendelio.order.presentation.ui.permission

import android.os.Bundle
import base.BaseActivity
import com.zendelio.order.jeonju.R

class PermissionActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.permission_activity)
        // After recreation the fragment manager restores the fragment, and replacing it again
        // would drop the restored instance for a fresh one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.fragment, PermissionFragment()).commit()
    }
}
