/*
 * Holds version, minVersion and newVersion strings, each defaulting to empty.
 */
package com.zendelio.order.domain.entity

import androidx.annotation.Keep

@Keep
data class VersionEntity(
    val version: String = "",
    val minVersion: String = "",
    val newVersion: String = ""
)
