/*
 * Adapts a Kotlin lambda to Runnable for executors and handlers.
 */
package com.kakao.ad.core

internal class BlockRunnable(private val block: () -> Unit) : Runnable {
    override fun run() {
        block.invoke()
    }
}
