/*
 * Tells whether one dotted version string is strictly newer than another.
 */
package app.usecase

class VersionComparator {
    // Compares dot-separated versions part by part; missing or non-numeric parts count as 0.
    fun isNewerVersion(appVersion: String, newVersion: String): Boolean {
        val oldParts = appVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val newParts = newVersion.split(".").map { it.toIntOrNull() ?: 0 }

        val maxLength = maxOf(oldParts.size, newParts.size)

        // For "1.2" against "1.2.1", index 2 compares 0 with 1 and returns true.
        for (i in 0 until maxLength) {
            val oldValue = oldParts.getOrElse(i) { 0 }
            val newValue = newParts.getOrElse(i) { 0 }

            if (oldValue < newValue) return true
            if (oldValue > newValue) return false
        }

        // Equal versions, such as "1.2" and "1.2.0", are not newer.
        return false
    }
}
