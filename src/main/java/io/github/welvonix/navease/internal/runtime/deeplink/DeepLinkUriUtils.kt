package io.github.welvonix.navease.internal.runtime.deeplink

/**
 * An internal multiplatform URL encoder/decoder.
 * To parse a URI, use [DeepLinkUri].
 *
 * Provides URL encoding (escaping) and decoding (unescaping) utility methods
 * for handling URL-encoded characters.
 *
 * Example usage:
 * ```
 * // Decoding
 * val encoded = "hello%20world"
 * val decoded = DeepLinkUriUtils.decode(encoded)  // "hello world"
 *
 * // Encoding
 * val raw = "hello world"
 * val encoded = DeepLinkUriUtils.encode(raw)  // "hello%20world"
 * ```
 */
object DeepLinkUriUtils {

    /**
     * Percent-encodes every character of [s] that is neither an unreserved URI character
     * nor contained in [allow]. Encoded characters are written as their UTF-8 bytes.
     *
     * @param s The string to encode.
     * @param allow Additional characters that are left unencoded, or null.
     * @return The encoded string.
     */
    fun encode(s: String, allow: String? = null): String {
        // Returns s itself when no character needs escaping; for example "a b" becomes "a%20b",
        // and a string of unreserved characters comes back unchanged.
        return InternalUri.encode(s, allow)
    }

    /**
     * Decodes URL-encoded bytes into a string.
     *
     * Handles percent-encoded sequences (e.g., %20 for space).
     * '+' characters are left unchanged.
     * Multi-byte characters are decoded using UTF-8 encoding.
     * Invalid sequences do not cause an exception.
     *
     * @param s The string to decode.
     * @return The decoded string.
     */
    fun decode(s: String): String {
        // Malformed escapes never throw, and '+' is not read as a space.
        return InternalUri.decode(s)
    }

    /**
     * Parses a string URI into a [DeepLinkUri] instance.
     *
     * @param uriString The string URI to parse.
     * @return A new [DeepLinkUri] instance.
     */
    fun parse(uriString: String): DeepLinkUri {
        // The string goes to ActualUri as given, with no encoding or decoding first.
        return ActualUri(uriString)
    }
}
