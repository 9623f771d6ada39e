/*
 * Data-class wrapper around a nullable value, kept by the Keep annotation. empty() holds null and
 * of(value) holds the given value.
 */
package com.zendelio.module.core

import androidx.annotation.Keep

@Keep
data class Optional<T>(val value: T? = null) {
    companion object {
        @JvmStatic fun <T> empty(): Optional<T> {
            return Optional()
        }
        @JvmStatic fun <T> of(value: T): Optional<T> {
            return Optional(value)
        }
    }
}
