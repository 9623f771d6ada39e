/*
 * Cancellation handler that removes the callback from the holder's handler, whatever the cause.
 */
package app.looper

class RemoveCallbackOnCancel(val holder: HandlerHolder, callback: DispatchTask) :
	Function1<Throwable?, Unit> {
	val callback: Runnable = callback

	override fun invoke(cause: Throwable?) { holder.handler.removeCallbacks(callback) }
}
