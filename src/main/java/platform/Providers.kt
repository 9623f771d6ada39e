package platform

/** What the web screen's bridge asks of the device; app/browser implements them. */
interface Clipboard {
    fun copyText(text: String)
}

interface LinkOpener {
    fun openUrl(url: String)
    fun openUrlIfPossible(url: String): Boolean
    fun share(subject: String, text: String): Boolean
}

interface ImagePicker {
    fun launch(limit: Int, maxWidth: Int, maxHeight: Int, onComplete: (List<ByteArray>?) -> Unit)
}
