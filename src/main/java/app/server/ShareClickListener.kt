package app.server

import android.app.Activity
import android.content.Intent
import android.view.View

/** Shares the text as plain text through a chooser. */
class ShareClickListener(private val activity: Activity, private val text: String?) : View.OnClickListener {
    override fun onClick(view: View) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, "공유하기"))
    }
}
