/*
 * Base contract pairing the conversion of an input into an intent with parsing of the result.
 * getSynchronousResult defaults to null, meaning the intent must be launched.
 */
package photogallery.contract

import android.content.Intent
import androidx.activity.ComponentActivity

abstract class ResultContract<I, O> {

    class SynchronousResult<T>(val value: T)

    abstract fun createIntent(context: ComponentActivity, input: I): Intent

    open fun getSynchronousResult(
        context: ComponentActivity,
        input: I
    ): SynchronousResult<O>? = null

    abstract fun parseResult(intent: Intent?, resultCode: Int): O
}
