package base

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import app.base.AppFragment
import javax.inject.Inject

/**
 * The app's injected fragments: AppFragment plus the view-model factory the injectors set, which a
 * plain `by viewModels()` uses as its default factory.
 */
abstract class BaseFragment : AppFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory

    override fun initContext(context: Context) {}
}
