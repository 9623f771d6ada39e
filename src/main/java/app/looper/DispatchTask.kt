package app.looper

import kotlinx.coroutines.CancellableContinuation

class DispatchTask(dispatcher: CancellableContinuation<Unit>, val holder: HandlerHolder) : Runnable {
	val dispatcher: CancellableContinuation<Unit> = dispatcher

	/**
	 * Runs on the holder's handler and resumes the waiting task with Unit.
	 */
	override fun run() { with(dispatcher) { holder.resumeUndispatched(Unit) } }
}
