/*
 * Builds an asynchronous Handler for a looper. It also eagerly wraps one for the main looper in a
 * HandlerHolder at file load.
 */
package app.looper

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

// Uses Handler.createAsync, or the (Looper, Callback, boolean) constructor on older versions.
fun createMainHandler(looper: Looper): Handler {
	return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
		Handler::class.java.getDeclaredMethod(
			"createAsync", Looper::class.java).invoke(null, looper) as Handler
	} else {
		try {
			Handler::class.java.getDeclaredConstructor(
				Looper::class.java, Handler.Callback::class.java, Boolean::class.java
			)
		} catch(e: NoSuchMethodException) {
			// If the three-argument constructor cannot be found, an ordinary synchronous Handler
			// is returned instead.
			return Handler(looper)
		}.newInstance(looper, null, true)
	}
}

/**
 * runCatching leaves this null when any reflective lookup, invocation or cast throws, rather than
 * failing file initialization.
 */
private val mainDispatcher = runCatching {
	HandlerHolder(createMainHandler(Looper.getMainLooper()))
}.getOrNull()

/**
 * Volatile so that a value written from one thread is visible to readers on other threads.
 */
@Volatile
private var choreographer: Choreographer? = null
