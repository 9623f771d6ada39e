/*
 * Debug tool driven by intent flags: it shows a server picker, cancels a notification, or asks for
 * a custom server URL. Each dialog finishes the activity when it is dismissed.
 * ServerConfig.instance must be set; otherwise the activity finishes at once.
 */
package com.zendelio.module.common.tools

import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import debug.DebugFlags
import androidx.core.app.NotificationManagerCompat
import app.server.DismissCallback
import app.server.DismissDispatcher
import app.server.RestartClickListener
import app.server.ServerConfig
import app.server.ServerUrlClickListener

class CcServerSwitcherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = ServerConfig.instance ?: return finish()
        when {
            // Only the first flag that is set is handled. With debug off, or with no flag set,
            // nothing is shown and the activity finishes.
            intent.getBooleanExtra("cc_server_list", false) -> if(DebugFlags.isEnabled()) {
                val array = config.servers.map { it.name }.toTypedArray().let {
                    if(config.customUrl.isNotEmpty()) it + Uri.parse(config.customUrl).host!! else it  }
                // finish is given as the dismiss action, so the activity closes together with the
                // dialog, including after an item is picked.
                AlertDialog.Builder(this).setTitle("서버변경").setItems(array, RestartClickListener(config, this)).setOnDismissListener(
	                DismissDispatcher(0) { finish() }).show()
            } else finish()

            // Unlike the other two flags, this branch finishes right away even when debug is on.
            intent.getBooleanExtra("cc_server_stop", false) -> {
                if(DebugFlags.isEnabled()) {
                    // Uses a null tag and id 5050 through the config's context.
                    NotificationManagerCompat.from(config.context).cancel(null, 5050)
                }
                finish()
            }

            intent.getBooleanExtra("cc_server_add", false) -> if(DebugFlags.isEnabled()) {
                val input = EditText(this).apply {
                    // Text input with the web-email keyboard variation, which offers URL-friendly
                    // keys.
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                    hint = "1개만 입력 가능"
                }
                // Only a positive button is set. The typed text reaches ServerUrlClickListener
                // with the config, and any dismissal finishes the activity.
                AlertDialog.Builder(this).setTitle("직접추가").setView(input).setPositiveButton("저장", ServerUrlClickListener(input, config)).setOnDismissListener(
	                DismissCallback { finish() }).show()
            } else finish()

            else -> finish()
        }
    }

    companion object { const val DEFAULT_FLAGS = 0 }
}
