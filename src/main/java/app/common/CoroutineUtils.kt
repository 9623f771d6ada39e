package app.common

import android.view.View
import com.zendelio.order.jeonju.R

object CoroutineUtils {
    /** The name ("webview_N") under which the web view that made the call is registered. */
    @JvmStatic
    fun currentUrl(view: View?): String = view?.getTag(R.id.webview_name) as? String ?: ""
}
