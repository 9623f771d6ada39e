package app.usecase

import com.zendelio.order.jeonju.Application
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.awaitCall
import standin.standIns
import standin.startFirebase

/** The upload past the picker: the web screen's upload (UploadCoroutine) hands the picked images to UploadImageBlock. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class UploadImageBlockTest {
    @Before
    fun setUp() = startFirebase()

    private fun upload(vararg images: ByteArray) = awaitCall {
        val graph = (RuntimeEnvironment.getApplication() as Application).componentLazy.value
        runCatching { UploadImageBlock(images.toList(), RepositoryHolder(graph.repositoryProvider.get()), "/api/review/upload", "review-7")() }
    }

    @Test
    fun noImagesFailBeforeReachingTheServer() = standIns().use { server ->
        assertTrue(upload().exceptionOrNull() is IllegalStateException)
        assertTrue(server.push.uploads.isEmpty())
    }
}
