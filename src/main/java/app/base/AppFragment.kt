/*
 * Base fragment that injects its dependencies on attach and reports its state to a
 * LoadingViewModel shared with its activity. Each instance is keyed by a numeric id in two maps:
 * loaded holds the fragment while it is resumed, and loading holds it while its view state reports
 * visible. Messages from the view state go to the injected MessageSink. Any completion event
 * throws, so subclasses must not emit one.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.event.EventObserver
import app.loading.AppDisposable
import app.loading.MessageSink
import app.viewmodel.LoadingViewModel
import app.viewmodel.ViewStateHolder
import app.viewmodel.ViewStateProvider
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.AndroidSupportInjection
import dagger.android.HasAndroidInjector
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject

abstract class AppFragment : Fragment(), HasAndroidInjector, ViewStateProvider  {

    companion object {
        /**
         * Shared by all instances, so the first fragment created in the process gets id 1, the
         * next 2, and so on, even across threads.
         */
        private val instanceCounter = AtomicInteger()
    }

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewStateHolder: ViewStateHolder

    @Inject
    lateinit var session: AppDisposable

    @Inject
    lateinit var messageSink: MessageSink

    private val viewModel: LoadingViewModel by activityViewModels()

    val instanceId = instanceCounter.incrementAndGet()

    override fun onDestroy() {
        super.onDestroy()
        // The loading entry is removed here as well, because a fragment destroyed while still
        // marked visible would otherwise stay in the map.
        session.ensureStarted()
        viewModel.loading.update {
            this.remove(instanceId)
        }
    }

    final override fun onResume() {
        super.onResume()
        viewModel.loaded.update {
            this[instanceId] = true
        }
    }

    final override fun onPause() {
        super.onPause()
        viewModel.loaded.update {
            this.remove(instanceId)
        }
        // The keyboard is hidden whenever the fragment pauses; a null view gives a null token.
        context?.let {
            val imm =  it.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    abstract fun initContext(context: Context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewState().visible.observe(this) {
            if (it) {
                viewModel.loading.update {
                    this[instanceId] = true
                }
            } else {
                viewModel.loading.update {
                    this.remove(instanceId)
                }
            }
        }
        viewState().messages.observe(this, EventObserver { message ->
            messageSink.show(message)
        })
        viewState().completions.observe(this, EventObserver {
            // Any completion event crashes the app.
            throw IllegalStateException("AppFragment not support navigateBack(). Use AppNavFragment instead.")
        })
    }

    final override fun onAttach(context: Context) {
        // initContext runs before injection, so the injected fields are not yet set inside it and
        // it must not read them.
        initContext(context)
        // Injection happens before super.onAttach, so the fields are ready for onCreate, which
        // reads viewStateHolder and messageSink.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    final override fun androidInjector(): DispatchingAndroidInjector<Any> = androidInjector

    final override fun viewState(): ViewStateHolder = this.viewStateHolder
}
