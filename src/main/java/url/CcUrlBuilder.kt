package url

import android.net.Uri

/** Adds query parameters to a URL, keeping the ones it has. */
class CcUrlBuilder(url: String) {
    private val builder = Uri.parse(url).buildUpon()

    fun addParameter(name: String, value: String?) {
        builder.appendQueryParameter(name, value)
    }

    override fun toString() = builder.build().toString()
}
