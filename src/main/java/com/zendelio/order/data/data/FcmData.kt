/*
 * Holds a message's title, content text, extras Bundle and an optional img string, kept by @Keep
 * through code shrinking.
 */
package com.zendelio.order.data.data

import android.os.Bundle

import androidx.annotation.Keep

@Keep
data class FcmData(val title: String, val content: String, val bundle: Bundle, val img: String? = null)
