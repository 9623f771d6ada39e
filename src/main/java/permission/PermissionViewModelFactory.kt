/*
 * Builds a PermissionViewModel from providers, then sets its state holder and disposable before
 * returning it.
 */
package permission

import app.loading.AppDisposable
import app.usecase.RepositoryHolder
import app.viewmodel.ViewStateHolder
import javax.inject.Provider

class PermissionViewModelFactory(
    private val repository: Provider<*>,
    private val viewStateHolder: Provider<ViewStateHolder>,
    private val disposable: Provider<AppDisposable>,
) : Provider<PermissionViewModel> {
    /**
     * A repository provider that yields no RepositoryHolder fails here with ClassCastException.
     */
    override fun get() = PermissionViewModel(repository.get() as RepositoryHolder).apply {
        stateHolder = viewStateHolder.get()
        appDisposable = disposable.get()
    }
}
