/*
 * Shows a non-cancelable alert for a WebView SSL error and passes the user's choice to the
 * SslErrorHandler. Continue calls proceed and cancel calls cancel. The message embeds a string
 * chosen from the error's primary error code.
 */
package app.webview

import android.app.AlertDialog
import android.net.http.SslError
import android.webkit.SslErrorHandler
import base.BaseFragment
import com.zendelio.order.jeonju.R

class SslErrorDialog(val handler: SslErrorHandler, val error: SslError) {

    fun showDialog(fragment: BaseFragment) {

        // If the fragment has no context, no dialog is shown and the handler is neither proceeded
        // nor cancelled.
        fragment.context?.let { context ->

            val errorMessage = context.getString(getPrimaryErrorResource(error))

            // The per-error text is inserted as the argument of the formatted message template.
            val message = context.getString(R.string.cc_webview_ssl_error_message, errorMessage)

            val builder = AlertDialog.Builder(context).apply {
                setIcon(android.R.drawable.ic_dialog_alert) // 경고창 아이콘
                setTitle(R.string.cc_webview_ssl_error_title) // 경고창 제목
                setMessage(message) // 경고창 메세지
                setPositiveButton(R.string.cc_webview_dialog_continue) { _, _ ->
                    handler.proceed()
                } // 시작 버튼
                setNegativeButton(R.string.cc_webview_dialog_cancel) { _, _ -> handler.cancel() } // 중지 버튼
                setCancelable(false) // 뒤로버튼 클릭 제한
            }

            builder.show()
        }
    }

    companion object {
        /**
         * Maps primaryError to a string resource, and any code not listed falls back to the
         * generic cc_ssl_error text.
         */
        fun getPrimaryErrorResource(error: SslError): Int {
            return when (error.primaryError) {
                SslError.SSL_DATE_INVALID -> R.string.cc_ssl_date_invalid
                SslError.SSL_EXPIRED -> R.string.cc_ssl_expired
                SslError.SSL_IDMISMATCH -> R.string.cc_ssl_idmismatch
                SslError.SSL_NOTYETVALID -> R.string.cc_ssl_notyetvalid
                SslError.SSL_UNTRUSTED -> R.string.cc_ssl_untrusted
                else -> R.string.cc_ssl_error
            }
        }
    }
}
