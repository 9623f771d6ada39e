/*
 * Resumes a coroutine when a Play services Task completes, with the task's result or its
 * exception.
 */
package app.task

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class TaskResumer<TResult>(private val continuation: Continuation<TResult>) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            continuation.resume(task.result)
        } else {
            val e = task.exception
            // A failed task with no exception still resumes the caller, with a generic
            // RuntimeException.
            continuation.resumeWithException(e ?: RuntimeException("Unknown task exception"))
        }
    }
}
