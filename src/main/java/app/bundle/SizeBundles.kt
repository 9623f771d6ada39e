/*
 * Extension wrappers that forward to Bundle's own putSize and putSizeF members, since Kotlin
 * member functions take precedence over extensions.
 */
package app.bundle

fun android.os.Bundle.putSize(key: String, value: android.util.Size) = this.putSize(key, value)
fun android.os.Bundle.putSizeF(key: String, value: android.util.SizeF) = this.putSizeF(key, value)
