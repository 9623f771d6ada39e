/*
 * Sets the splash layout as its content and adds nothing of its own.
 */
package com.zendelio.order.presentation.ui.splash

import android.os.Bundle
import base.BaseActivity
import com.zendelio.order.jeonju.R

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)
    }
}
