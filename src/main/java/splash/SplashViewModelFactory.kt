/*
 * Builds a SplashViewModel from injected providers, casting the untyped ones to their use-case and
 * holder types, and gives it a state holder and a disposable from the graph.
 */
package splash

import app.loading.AppDisposable
import app.usecase.NetworkServiceHolder
import app.usecase.RepositoryHolder
import app.usecase.VersionResultUseCase
import app.viewmodel.ViewStateHolder
import inject.AppSpec
import javax.inject.Provider

class SplashViewModelFactory(
    private val baseUrl: Provider<String>,
    private val appSpec: Provider<AppSpec>,
    private val versionResult: Provider<*>,
    private val networkService: Provider<*>,
    private val repository: Provider<*>,
    private val viewStateHolder: Provider<ViewStateHolder>,
    private val disposable: Provider<AppDisposable>,
) : Provider<SplashViewModel> {
    /**
     * Each get() makes a new model and calls every provider once, and a provider of the wrong type
     * fails with ClassCastException.
     */
    override fun get() = SplashViewModel(baseUrl.get(), appSpec.get(), versionResult.get() as VersionResultUseCase,
        networkService.get() as NetworkServiceHolder, repository.get() as RepositoryHolder).apply {
        stateHolder = viewStateHolder.get()
        appDisposable = disposable.get()
    }
}
