package app.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

sealed class ApiResult<out T> {
    object Idle : ApiResult<Nothing>()
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()

    fun onSuccess(action: (T) -> Unit): ApiResult<T> = also { if (it is Success) action(it.data) }
    fun onError(action: (Exception) -> Unit): ApiResult<T> = also { if (it is Error) action(it.exception) }
}

/** Runs block on the IO dispatcher; its value comes back as Success, a thrown Exception as Error. */
suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): ApiResult<T> =
    try {
        ApiResult.Success(withContext(Dispatchers.IO, block))
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
