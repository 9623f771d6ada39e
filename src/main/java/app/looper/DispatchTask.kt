package app.looper

import app.tasks.TaskRunner
import app.tasks.TaskSource

class DispatchTask(dispatcher: TaskRunner, val holder: HandlerHolder) : Runnable {
	val dispatcher: TaskSource = dispatcher

	/**
	 * Runs on the holder's handler and resumes the waiting task with Unit.
	 */
	override fun run() { dispatcher.resume(holder, Unit) }
}
