/*
 * Pairs a list of script strings with a Long delay value.
 */
package com.zendelio.order.data.data

import androidx.annotation.Keep

@Keep
data class ScriptData(val scripts: List<String>, val delay: Long)
