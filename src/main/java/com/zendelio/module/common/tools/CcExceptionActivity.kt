/*
 * Error screen driven by two intent extras: "msg" holds the text and "debug" decides whether it is
 * shown. In debug mode the message appears in small, start-aligned text and can be shared. Back
 * and restart buttons are wired in every case.
 */
package com.zendelio.module.common.tools

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialog.ActionViewClickListener
import app.server.ActionClickListener
import app.server.ShareClickListener
import com.zendelio.order.jeonju.R

class CcExceptionActivity : AppCompatActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.exception_activity)
        // May be null when the extra is absent; it is then handed as is to the view and the share
        // listener.
        val message = intent.getStringExtra("msg")
        // Without debug the message never reaches the view, so the layout's own text and
        // share-button visibility stay as they are.
        if(intent.getBooleanExtra("debug", false)) {
            messageView.value.text = message
            messageView.value.gravity = Gravity.START
            messageView.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            messageView.value.setLineSpacing(1f, 1f)
            shareButton.value.visibility = View.VISIBLE
            shareButton.value.setOnClickListener(ShareClickListener(this, message))
        }
        backButton.value.setOnClickListener(ActionViewClickListener(1, this))
		restartButton.value.setOnClickListener(ActionClickListener(0, this))
	}

	/**
	 * Each view is looked up on its first .value access, which must come after setContentView; !!
	 * throws if the id is missing.
	 */
	val messageView = lazy { findViewById<TextView>(R.id.msg)!! }
    val shareButton = lazy { findViewById<Button>(R.id.share)!! }
	val backButton = lazy { findViewById<Button>(R.id.back)!! }
    val restartButton = lazy { findViewById<Button>(R.id.restart)!! }

    companion object { const val NO_ERROR = 0 }
}
