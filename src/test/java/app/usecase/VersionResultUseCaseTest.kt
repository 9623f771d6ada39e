package app.usecase

import app.model.UpdateResult
import com.zendelio.order.jeonju.Application
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.startFirebase
import standin.awaitCall
import standin.standIns

/** The splash's update check: Remote Config's `version` (the real SDK, fetched from the stand-in) against the app's 1.0.0. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class VersionResultUseCaseTest {
    private val graph = (RuntimeEnvironment.getApplication() as Application).componentLazy.value

    @Before
    fun setUp() = startFirebase()

    private fun check() = awaitCall { VersionResultUseCase(graph.remoteConfigServiceProvider.get(), VersionComparator())() }

    private fun checkWith(version: String?) = standIns(version).use { check() }

    @Test
    fun requiredUpdate() =
        assertEquals(UpdateResult.UpdateRequired("1.0.0", "1.1.0"), checkWith("""{"min_version":"1.1.0","new_version":"1.2.0"}"""))

    @Test
    fun optionalUpdateCarriesTheNewVersion() =
        assertEquals(UpdateResult.UpdateOptional("1.0.0", "1.2.0"), checkWith("""{"min_version":"1.0.0","new_version":"1.2.0"}"""))

    @Test
    fun upToDate() =
        assertEquals(UpdateResult.UpdateOptional("1.0.0", null), checkWith("""{"min_version":"0.9.0","new_version":"1.0.0"}"""))

    @Test
    fun noTemplateOrServerDownMeansNoUpdate() {
        assertEquals(UpdateResult.UpdateOptional("1.0.0", null), checkWith(null))
        startFirebase()
        assertEquals(UpdateResult.UpdateOptional("1.0.0", null), check())
    }
}
