/*
 * Runnable that resumes the stored continuation with Unit undispatched, passing holder as the
 * dispatcher already running.
 */
package app.looper

import kotlinx.coroutines.CancellableContinuation

class DispatchTask(continuation: CancellableContinuation<Unit>, val holder: HandlerHolder) : Runnable {
	val continuation: CancellableContinuation<Unit> = continuation

	override fun run() { with(continuation) { holder.resumeUndispatched(Unit) } }
}
