package app.model

/** The version check's answer: a required update, or an optional one (newVersion null when none). */
sealed class UpdateResult {
    data class UpdateRequired(val appVersion: String, val requiredVersion: String) : UpdateResult()
    data class UpdateOptional(val appVersion: String, val newVersion: String?) : UpdateResult()
}
