package app.usecase

import app.domain.RemoteConfigService
import app.model.UpdateResult

class VersionResultUseCase(
    private val remoteConfigService: RemoteConfigService,
    private val isUpdateAvailableUseCase: VersionComparator,
) {
    suspend operator fun invoke(): UpdateResult {
        // Components are taken by position: app, required, then latest version.
        val (appVersion, requiredVersion, latestVersion) = remoteConfigService.getVersion()
        // A newer required version forces an update; otherwise latestVersion is offered only when
        // newer, else null.
        return if (isUpdateAvailableUseCase.isNewerVersion(appVersion, requiredVersion)) {
            UpdateResult.UpdateRequired(appVersion, requiredVersion)
        } else {
            UpdateResult.UpdateOptional(
                appVersion,
                if (isUpdateAvailableUseCase.isNewerVersion(appVersion, latestVersion)) latestVersion else null,
            )
        }
    }
}
