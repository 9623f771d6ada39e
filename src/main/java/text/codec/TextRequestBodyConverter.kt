/*
 * Retrofit converter that sends any value's toString as a UTF-8 text/plain request body.
 */
package text.codec

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

class TextRequestBodyConverter<T : Any?> : Converter<T, RequestBody> {
    companion object {
        val mediaType = "text/plain; charset=UTF-8".toMediaType()
        val INSTANCE = TextRequestBodyConverter<Any>()
    }

    override fun convert(value: T): RequestBody {
        // A null value becomes the text "null", since toString is called on a nullable receiver.
        val text = value.toString()
        var mt: MediaType? = mediaType
        // Only when the media type lacks a charset is UTF-8 used; the type is then rebuilt with
        // charset=utf-8, or set to null if that fails to parse.
        val charset = mt?.charset() ?: Charsets.UTF_8.also {
            mt = (
                try {
                    "$mt; charset=utf-8".toMediaType()
                } catch (e: IllegalArgumentException) {
                    null
                }
                )
        }
        val buffer = text.toByteArray(charset)
        return buffer.toRequestBody(mt, 0, buffer.size)
    }
}
