package splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.Event
import app.model.UpdateResult
import app.base.AppViewModel
import app.usecase.NetworkServiceHolder
import app.usecase.RepositoryHolder
import app.usecase.VersionResultUseCase
import app.viewmodel.ViewStateHolder
import inject.AppSpec
import inject.SplashType
import kotlinx.coroutines.launch

/** What the splash hands on: whether the permission intro was confirmed, and an optional new version. */
data class StartupState(val permissionChecked: Boolean, val newVersion: String?)

/** The splash media of the flavour. */
class SplashStore(private val appSpec: AppSpec) {
    fun current(): Pair<SplashType, Int> = appSpec.splashSource()
}

/**
 * The splash screen's state: the version check, the permission flag and the splash media's end;
 * when both are done, startupCheck hands on to the next screen.
 */
class SplashViewModel(
    val baseUrl: String,
    appSpec: AppSpec,
    private val versionResult: VersionResultUseCase,
    private val networkService: NetworkServiceHolder,
    private val repository: RepositoryHolder,
) : AppViewModel() {
    val splashStore = SplashStore(appSpec)
    val fallbackUrl: String get() = baseUrl
    val updateMessage = MutableLiveData<Event<UpdateResult>>()
    val startupCheck = MutableLiveData<Event<StartupState>>()
    private var state: StartupState? = null
    private var ready = false
    private var handedOn = false

    fun loadSplashData() {
        viewModelScope.launch {
            val result = versionResult()
            if (result is UpdateResult.UpdateRequired) {
                ViewStateHolder.postOnMain(updateMessage, Event(result))
                return@launch
            }
            state = StartupState(repository.repository.getPermissionCheck(), (result as UpdateResult.UpdateOptional).newVersion)
            checkSplashState()
        }
    }

    /** The splash media finished (or failed). */
    fun markReady() {
        ready = true
        checkSplashState()
    }

    fun checkSplashState() {
        val current = state ?: return
        if (ready && !handedOn) {
            handedOn = true
            ViewStateHolder.postOnMain(startupCheck, Event(current))
        }
    }
}
