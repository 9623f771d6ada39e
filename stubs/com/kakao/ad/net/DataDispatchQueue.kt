// Stands in for the Kakao ad tracker SDK's com.kakao.ad.net.DataDispatchQueue (not served): a serial queue that
// hands its first entry to the sender on a background thread, drops it on complete() and keeps it on fail()
// until the next fetchAsync(). Entries live in memory.
package com.kakao.ad.net

import android.content.Context
import java.util.concurrent.Executors

class DataDispatchQueue(context: Context, private val sender: (Entry) -> Unit) {
    private val entries = ArrayDeque<Entry>()
    private var inFlight = false
    private val executor = Executors.newSingleThreadExecutor()

    @Synchronized
    fun add(producer: () -> String?) {
        producer()?.let { entries.addLast(Entry(it)) }
    }

    @Synchronized
    fun fetchAsync() {
        val entry = entries.firstOrNull() ?: return
        if (inFlight) return
        inFlight = true
        executor.execute { sender(entry) }
    }

    inner class Entry(private val payload: String) {
        fun payload(): String = payload

        fun complete() {
            synchronized(this@DataDispatchQueue) {
                entries.remove(this)
                inFlight = false
            }
            fetchAsync()
        }

        fun fail() {
            synchronized(this@DataDispatchQueue) { inFlight = false }
        }
    }
}
