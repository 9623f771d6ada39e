/*
 * Result holder carrying a success flag, message text and a script string, all defaulting empty or
 * false.
 */
package com.zendelio.order.domain.entity

import androidx.annotation.Keep

@Keep
data class UploadEntity(
    val result: Boolean = false,
    val msg: String = "",
    val script: String = ""
)
