/*
 * Resumes a suspended coroutine from either a Play Services Task completion or a Retrofit
 * callback, so one object can be registered with whichever source the caller awaits.
 */
package network.callback

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ContinuationCallback<T>(private val continuation: CancellableContinuation<T?>) :
    OnCompleteListener<T>,
    Callback<T> {

    override fun onComplete(task: Task<T>) {
        // The exception is checked first; a canceled task with no exception cancels the coroutine
        // instead of resuming it.
        task.exception?.let {
            continuation.resumeWithException(it)
        } ?: if (task.isCanceled) {
            continuation.cancel()
        } else {
            continuation.resume(task.result)
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {

        // A successful response may have a null body, which is why the continuation is typed T?; a
        // non-2xx status becomes an HttpException.
        if (response.isSuccessful) {
            continuation.resume(response.body())
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        continuation.resumeWithException(t)
    }
}
