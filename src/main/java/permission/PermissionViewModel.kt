package permission

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.Event
import app.base.AppViewModel
import app.usecase.RepositoryHolder
import app.viewmodel.ViewStateHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The permission intro's state: the confirm button stores
 * `permission_check`, and permissionEvent then asks for the permissions and goes on.
 */
class PermissionViewModel(private val repository: RepositoryHolder) : AppViewModel() {
    val permissionEvent = MutableLiveData<Event<Boolean>>()

    /** The intro was confirmed before: go on at once. */
    fun checkPermissions() {
        viewModelScope.launch {
            if (repository.repository.getPermissionCheck()) ViewStateHolder.postOnMain(permissionEvent, Event(false))
        }
    }

    suspend fun confirm(request: Boolean) {
        repository.repository.setPermissionCheck(true)
        ViewStateHolder.postOnMain(permissionEvent, Event(request))
    }
}

/** The confirm button's work: store the flag, then (request true) ask for the permissions. */
class PermissionLaunchBlock(
    private val viewModel: PermissionViewModel,
    private val request: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Any? = null,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.confirm(request)
}
