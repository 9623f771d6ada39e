/*
 * Pairs two Android Message objects, one named for declining and one for accepting a resend.
 */
package app.webview

import android.os.Message

class ResendMessages(val dontResendMessage: Message, val resendMessage: Message)
