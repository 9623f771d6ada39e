package app.common

import android.view.View
import com.zendelio.order.jeonju.R

object WebViewNames {
    /** The name ("webview_N") under which the web view that made the call is registered. */
    @JvmStatic
    fun nameOf(view: View?): String = view?.getTag(R.id.webview_name) as? String ?: ""
}
