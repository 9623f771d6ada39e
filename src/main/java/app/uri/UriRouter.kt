package app.uri

object UriRouter {
    /**
     * Splits at the first [separator]: [before, after]. Without it, after is null when
     * [nullWhenMissing], else "". A null text gives [null, null].
     */
    @JvmStatic
    fun split(text: String?, separator: String, nullWhenMissing: Boolean): Array<String?> {
        if (text == null) return arrayOf(null, null)
        val at = text.indexOf(separator)
        if (at < 0) return arrayOf(text, if (nullWhenMissing) null else "")
        return arrayOf(text.substring(0, at), text.substring(at + separator.length))
    }
}
