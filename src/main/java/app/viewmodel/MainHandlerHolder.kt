/*
 * Wraps a Handler bound to the main thread's looper.
 */
package app.viewmodel

import android.os.Handler
import android.os.Looper

internal class MainHandlerHolder { val handler = Handler(Looper.getMainLooper()) }
