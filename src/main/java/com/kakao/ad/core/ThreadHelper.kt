/*
 * Dispatches blocks to the main thread or to a shared background pool, running them inline when
 * already on the target thread.
 */
package com.kakao.ad.core

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object ThreadHelper {
    private val mainThread: Thread = Looper.getMainLooper().thread
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val backgroundExecutor: Executor = AsyncTask.THREAD_POOL_EXECUTOR

    val isMainThread
        get() = Thread.currentThread() === mainThread

    val isBackgroundThread
        get() = Thread.currentThread() !== mainThread

    fun runOnBackground(block: () -> Unit) {
        // A block called from a background thread runs synchronously on that thread, not on the
        // pool.
        if (!isBackgroundThread) {
            backgroundExecutor.execute(BlockRunnable(block))
        } else {
            block.invoke()
        }
    }

    fun runOnMain(block: () -> Unit) {
        if (!isMainThread) {
            mainHandler.post(BlockRunnable(block))
        } else {
            block.invoke()
        }
    }

    /**
     * Unlike runOnBackground, this always queues, even when called from a background thread.
     */
    internal fun postToBackground(block: () -> Unit) {
        backgroundExecutor.execute(BlockRunnable(block))

    }
}
