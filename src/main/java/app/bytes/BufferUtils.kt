@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // okio-internal Buffer.head, Segment and Options.trie, which have no public equivalent

package app.bytes

import okio.Buffer
import okio.Options
import okio.Segment

val hexDigits : ByteArray = "0123456789abcdef".toByteArray()

/**
 * limit is the index of the '\n' terminator; a preceding '\r' is dropped too, so "ab\r\n" with
 * limit 3 yields "ab".
 */
fun Buffer.readUtf8Line(limit: Long): String {
    if (limit > 0 && this[limit - 1] == '\r'.code.toByte()) {
        // Read everything until '\r\n', then skip the '\r\n'.
        val result = readString(limit - 1, Charsets.UTF_8)
        skip(2)
        return result
    } else {
        // Read everything until '\n', then skip the '\n'.
        val result = readString(limit, Charsets.UTF_8)
        skip(1)
        return result
    }
}

/**
 * Matches options against the buffer's head without consuming bytes; returns the option index, the
 * longest prefix match, -1, or -2.
 */
fun Buffer.select(options: Options, selectTruncated: Boolean): Int {
    // An empty buffer matches nothing; -2 tells the caller more bytes could still match.
    var head = this.head ?: return if (!selectTruncated) -1 else -2

    var s: Segment? = head
    var segment = head.data
    var pos = head.pos
    var limit = head.limit

    val trie = options.trie

    var result = -1
    var trieIndex = 0

    // Walks the trie across the buffer's segments without consuming any bytes.
    navigate@ while (true) {
        // Each node holds its size (negative means a scan of that many bytes, otherwise a choice
        // count) and a prefix option index or -1.
        val nodeOptions = trie[trieIndex++].toInt()
        val prefixIndex = trie[trieIndex++].toInt()
        if (prefixIndex != -1) {
            result = prefixIndex
        }
        if (s == null) break

        val nextStep: Int
        if (nodeOptions < 0) {
            // Scan through the segments, looking for a matching byte.
            val trieLimit = trieIndex + (nodeOptions * -1)
            while (true) {
                val byte = segment[pos++].toInt() and 0xff
                if (byte != trie[trieIndex++].toInt()) return result // Fail 'cause we found a mismatching byte.
                val scanComplete = trieIndex == trieLimit
                if (pos == limit) {
                    // Segments form a circular list, so returning to head means every byte has
                    // been read.
                    s = s!!.next!!
                    pos = s.pos
                    limit = s.limit
                    segment = s.data
                    if (s === head) {
                        if (!scanComplete) break@navigate // We were exhausted before the scan completed.
                        s = null // We were exhausted at the end of the scan.
                    }
                }
                if (scanComplete) {
                    // All bytes of the scan matched; take the next step.
                    nextStep = trie[trieIndex].toInt()
                    break
                }
            }
        } else {
            // Select: pick a byte and look it up among the choices.
            val byte = segment[pos++].toInt() and 0xff
            val selectChoiceLimit = trieIndex + nodeOptions
            var selectChoiceIndex = trieIndex
            while (true) {
                if (selectChoiceIndex == selectChoiceLimit) return result // No choice matched.
                if (byte == trie[selectChoiceIndex]) {
                    // Step values sit nodeOptions entries after their choice bytes.
                    nextStep = trie[selectChoiceIndex + nodeOptions]
                    break
                }
                selectChoiceIndex++
            }
            // A matching byte was found.
            if (pos == limit) {
                s = s!!.next!!
                pos = s.pos
                limit = s.limit
                segment = s.data
                if (s === head) {
                    s = null  // No more segments.
                }
            }
        }
        if (nextStep >= 0) {
            return nextStep // We found a match.
        }
        // Negative steps are the negated trie offset of the next node.
        trieIndex = -nextStep
    }
    if (selectTruncated) {
        return -2 // The buffer ran out before the trie was done.
    }

    // We ran out of source bytes; return the last prefix found, if any.
    return result
}
