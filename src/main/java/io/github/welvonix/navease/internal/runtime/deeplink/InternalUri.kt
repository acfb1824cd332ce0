package io.github.welvonix.navease.internal.runtime.deeplink

/**
 * Crossplatform implementation of parts of the Android android.net.Uri class
 */
internal object InternalUri {
    fun encode(s: String, allow: String? = null): String {
        var encoded: StringBuilder? = null
        val oldLength = s.length
        var current = 0
        while (current < oldLength) {
            // Skip the chunk of allowed characters
            var nextToEncode = current
            while (nextToEncode < oldLength && isAllowed(s[nextToEncode], allow)) nextToEncode++
            if (nextToEncode == oldLength) {
                // An all-allowed string is returned without copying. When current > 0, an earlier
                // pass has already created encoded, so the !! holds.
                if (current == 0) return s
                encoded!!.append(s, current, oldLength)
                return encoded.toString()
            }
            if (encoded == null) encoded = StringBuilder()
            if (nextToEncode > current) encoded.append(s, current, nextToEncode) // append allowed
            current = nextToEncode

            // Find chunk of not allowed characters
            var nextAllowed = current + 1
            // s[current] is known to need escaping, so the search starts one character later.
            while (nextAllowed < oldLength && !isAllowed(s[nextAllowed], allow)) nextAllowed++
            val bytes = s.encodeToByteArray(current, nextAllowed)
            for (b in bytes) {
                encoded.append('%')
                // Masking with 0xF0 drops the sign extension of negative bytes. For example, 'é'
                // is the bytes C3 A9, written as "%C3%A9".
                encoded.append(HEX_DIGITS[(b.toInt() and 0xF0) shr 4])
                encoded.append(HEX_DIGITS[b.toInt() and 0xF])
            }
            current = nextAllowed
        }
        return encoded?.toString() ?: s
    }

    fun decode(s: String): String = UriCodec.decode(s, convertPlus = false, throwOnFailure = false)

    private fun isAllowed(ch: Char, allow: String?) : Boolean = ch in 'A'..'Z' || ch in 'a'..'z' ||
    ch in '0'..'9' || ch in "_-!.~'()*" || (allow != null && allow.any { it == ch })

    private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

    fun parsePath(uriString: String, schemeSeparatorIndex: Int): String {
        val length = uriString.length
        val start: Int // Start of path

        // This is more than 2 because (1) the path must start with '/' and (2) we
        // must have at least one additional character in order for it to have a
        // hierarchical path
        if (length > schemeSeparatorIndex + 2
            && uriString[schemeSeparatorIndex + 1] == '/'
            && uriString[schemeSeparatorIndex + 2] == '/'
        ) {
            // If we have "//", we must be in the authority. Skip to the next
            // / or the end.
            var i = schemeSeparatorIndex + 3
            while (i < length) {
                val c = uriString[i]
                if (c == '#' || c == '?') {
                    return ""
                } else if (c == '/' || c == '\\') {
                    break
                }
                i++
            }
            // The path keeps its leading '/'. If the authority runs to the end, start equals
            // length and the path is empty.
            start = i
        } else {
            // Otherwise, the path starts right after the scheme separator
            start = schemeSeparatorIndex + 1
        }

        // The path ends at the query or the fragment, whichever comes first
        var end = start
        while (end < length) {
            val c = uriString[end]
            if (c == '#' || c == '?') break
            end++
        }
        return uriString.substring(start, end)
    }
}
