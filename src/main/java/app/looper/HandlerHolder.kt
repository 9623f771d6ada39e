package app.looper

import android.os.Handler
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

// kotlinx-coroutines-android's internal HandlerContext: a dispatcher that runs blocks on its handler.
class HandlerHolder(val handler: Handler) : CoroutineDispatcher() {
	override fun dispatch(context: CoroutineContext, block: Runnable) { handler.post(block) }
}
