/*
 * Maps remote-config versions to an UpdateResult: required when the required version is newer than
 * the app's, otherwise optional.
 */
package app.usecase

import app.domain.RemoteConfigService
import app.model.UpdateResult

class VersionResultUseCase(
    private val remoteConfigService: RemoteConfigService,
    private val versionComparator: VersionComparator,
) {
    suspend operator fun invoke(): UpdateResult {
        val (appVersion, requiredVersion, latestVersion) = remoteConfigService.getVersion()
        return if (versionComparator.isNewerVersion(appVersion, requiredVersion)) {
            UpdateResult.UpdateRequired(appVersion, requiredVersion)
        } else {
            // The latest version is passed only when newer, so app 2.0 with latest 2.0 gives null.
            UpdateResult.UpdateOptional(
                appVersion,
                if (versionComparator.isNewerVersion(appVersion, latestVersion)) latestVersion else null,
            )
        }
    }
}
