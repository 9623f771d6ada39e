package base

import android.app.Application
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.event.Event
import app.loading.DeferredInit
import app.loading.MessageSink
import app.viewmodel.ViewStateHolder
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** Injects fragments the way the app's injectors do: the five fields of BaseFragment. */
class InjectingApp : Application(), HasAndroidInjector {
    val shown = mutableListOf<String>()

    override fun androidInjector() = AndroidInjector<Any> { target ->
        (target as BaseFragment).apply {
            viewStateHolder = ViewStateHolder()
            session = DeferredInit()
            configUseCase = object : MessageSink { override fun show2(message: String) { shown.add(message) } }
            viewModelFactory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>) = GreetingViewModel("injected") as T
            }
        }
    }
}

class GreetingViewModel(val greeting: String) : ViewModel()

class GreetingFragment : BaseFragment() {
    val viewModel: GreetingViewModel by viewModels()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = InjectingApp::class)
class BaseFragmentTest {
    @Test
    fun injectedFactoryMakesTheViewModelsAndMessagesReachTheInjectedSink() {
        // The loading spinner turns forever; frames run only when the clock is moved.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = GreetingFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        assertEquals("injected", fragment.viewModel.greeting)
        ViewStateHolder.postOnMain(fragment.viewState().messages, Event("저장되었습니다"))
        assertEquals(listOf("저장되었습니다"), (activity.application as InjectingApp).shown)
    }
}
