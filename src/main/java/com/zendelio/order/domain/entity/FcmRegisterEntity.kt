/*
 * Result holder with a success flag, message and use flag, defaulting to false, empty and false.
 */
package com.zendelio.order.domain.entity

import androidx.annotation.Keep

@Keep
data class FcmRegisterEntity(
    val result: Boolean = false,
    val msg: String = "",
    val use: Boolean = false
)
