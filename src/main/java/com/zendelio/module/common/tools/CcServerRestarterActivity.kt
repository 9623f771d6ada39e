/*
 * Starts the Intent carried in "cc_server_intent", finishes, then ends the whole process with
 * status zero.
 */
package com.zendelio.module.common.tools

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class CcServerRestarterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(intent.getParcelableExtra<Intent>("cc_server_intent"))
        finish()
        // Runs after startActivity, so the start request is issued before the process dies.
        Runtime.getRuntime().exit(0)
    }
}
