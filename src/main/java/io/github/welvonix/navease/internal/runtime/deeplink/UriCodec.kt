/*
 * Percent-decodes strings by collecting consecutive %XX escapes into one byte run, so a character
 * split over several escapes decodes as one UTF-8 sequence. The run is flushed whenever a plain
 * character or the end of the input is reached.
 */
package io.github.welvonix.navease.internal.runtime.deeplink

/**
 * Decodes percent-escapes as UTF-8 bytes.
 */
internal object UriCodec {
    /**
     * Decodes [s]. '+' becomes a space only when [convertPlus]. A malformed escape or invalid UTF-8
     * throws [IllegalArgumentException] when [throwOnFailure], otherwise it decodes as U+FFFD and
     * decoding goes on after it.
     */
    fun decode(s: String, convertPlus: Boolean, throwOnFailure: Boolean): String {
        val out = StringBuilder(s.length)
        val bytes = mutableListOf<Byte>()
        var i = 0
        while (i < s.length) {
            val c = s[i]
            // An escape needs two characters after '%', and hexValue gives -1 for a non-hex one,
            // so %zz and a trailing %E both fall to the malformed case.
            val high = if (c == '%' && i + 2 < s.length) hexValue(s[i + 1]) else -1
            val low = if (high >= 0) hexValue(s[i + 2]) else -1
            if (c == '%' && low >= 0) {
                // %C3%A9 adds 0xC3 then 0xA9, and the two bytes decode together as é.
                bytes.add((high * 16 + low).toByte())
                i += 3
                continue
            }
            // A pending byte run is written before any other character, so the output keeps the
            // input's order.
            if (bytes.isNotEmpty()) {
                out.append(decodeUtf8(bytes.toByteArray(), throwOnFailure))
                bytes.clear()
            }
            when {
                c == '%' && throwOnFailure -> throw IllegalArgumentException("Malformed escape at index $i: $s")
                // Only the '%' is replaced; the characters after it are copied as text, so %zz
                // gives U+FFFD then zz.
                c == '%' -> out.append('\uFFFD')
                c == '+' && convertPlus -> out.append(' ')
                else -> out.append(c)
            }
            i++
        }
        if (bytes.isNotEmpty()) out.append(decodeUtf8(bytes.toByteArray(), throwOnFailure))
        return out.toString()
    }

    /**
     * Lowercasing lets %2f and %2F decode alike.
     */
    private fun hexValue(c: Char): Int = "0123456789abcdef".indexOf(c.lowercaseChar())

    /**
     * decodeToString throws only when asked to, and the coding error is rethrown as
     * IllegalArgumentException to match the malformed-escape case.
     */
    private fun decodeUtf8(bytes: ByteArray, throwOnFailure: Boolean): String = try {
        bytes.decodeToString(throwOnInvalidSequence = throwOnFailure)
    } catch (e: CharacterCodingException) {
        throw IllegalArgumentException("Invalid UTF-8 escape", e)
    }
}
