/*
 * Builds a VersionEntity that pairs the installed versionName with the minimum and new versions
 * read as JSON from the Remote Config key "version". The work runs on IO in this order: apply
 * settings, fetch, activate, then parse. If any step throws, all three fields become the installed
 * version.
 */
package app.data

import android.content.pm.PackageManager
import debug.DebugFlags
import app.domain.RemoteConfigService
import app.json.JsonNode
import com.zendelio.order.domain.entity.VersionEntity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class RemoteConfigSource : RemoteConfigService {
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * Also passed to fetch(), so a cached result newer than 1800 seconds is reused instead of
     * being fetched again.
     */
    private val cacheInterval = 1800L // seconds (30 min)
    /**
     * A 3-second fetch timeout keeps startup from waiting long on the network.
     */
    private val fetchSettings = FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(cacheInterval)
        .setFetchTimeoutInSeconds(3L)
        .build()

    override suspend fun getVersion(): VersionEntity {
        return withContext(Dispatchers.IO) {
            val context = DebugFlags.context
            // Falls back to an empty string if the package lookup fails or versionName is null.
            val version = try {
                context.packageManager
                    .getPackageInfo(context.packageName, 0).versionName.orEmpty()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }
            try {
                remoteConfig.setConfigSettingsAsync(fetchSettings).await()
                remoteConfig
                    .fetch(cacheInterval)
                    .await()
                // Activation makes the fetched values visible to getString. Without it, getString
                // returns the previously active values.
                remoteConfig.activate().await()
                val versionJson = remoteConfig.getString("version")
                // Any Exception thrown while parsing the JSON is handled by the catch below.
                JsonNode(versionJson).let {
                    VersionEntity(
                        version,
                        it.getString("min_version"),
                        it.getString("new_version")
                    )
                }
            } catch (e: Exception) {
                // Min, new and installed all match here, so the entity shows no version
                // difference.
                VersionEntity(version, version, version)
            }
        }
    }

}
