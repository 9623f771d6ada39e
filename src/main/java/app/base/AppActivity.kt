/*
 * Base activity that shows or hides its screen from the ready flag of a LoadingViewModel, observed
 * once creation has finished, and calls ensureStarted on its DeferredInit when it is destroyed.
 */
package app.base

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.loading.DeferredInit
import app.loading.LoadingSpinner
import app.loading.VisibilityControl
import app.viewmodel.LoadingViewModel

open class AppActivity : AppCompatActivity() {
    private val viewModel: LoadingViewModel by viewModels()
    // Built eagerly; context and delegate are only read when the spinner asks for them
    open val screen: VisibilityControl by lazyOf(
        LoadingSpinner(null, contextProvider = { applicationContext }, containerProvider = { delegate })
    )
    val disposables = DeferredInit()
    override fun onDestroy() {
        super.onDestroy()
        disposables.ensureStarted()
    }

    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Registered after onCreate with this activity as owner, so updates stop with its
        // lifecycle; it is final so subclasses cannot drop it.
        viewModel.ready.observe(this, ActivityVisibilityObserver(this))
    }
}
