/*
 * Checks JsonNode's path lookup under Robolectric: '>' separates keys and [n] indexes arrays,
 * values that are found come back as text, and anything that is not reachable as a single value
 * gives an empty string.
 */
package app.json

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JsonNodeTest {
    private val node = JsonNode("""{"version":{"list":[{"v":"1.0"},{"v":2},{"v":true}]},"gone":null}""")

    @Test
    fun pathFollowsKeysAndIndexesAndGivesTextOrEmpty() {
        assertEquals("true", node.getString("version>list[2]>v"))
        assertEquals("2", node.getString("version>list[1]>v"))
        assertEquals("1.0", JsonNode("""[{"v":"1.0"}]""").getString("[0]>v"))
        // Index 3 is past the end of the three-element list, so the result is empty rather than an
        // error.
        assertEquals("", node.getString("version>list[3]>v"))
        assertEquals("", node.getString("version>missing"))
        assertEquals("", node.getString("gone"))
        assertEquals("", node.getString("version>list"))
        assertEquals("", JsonNode("{broken").getString("a"))
    }
}
