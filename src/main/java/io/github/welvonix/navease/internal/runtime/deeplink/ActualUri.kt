/*
 * Splits a URI string into a scheme, a decoded path and query lookups behind DeepLinkUri. The
 * scheme and path are computed once at construction from the first ':'. getQueryParameter rescans
 * the raw string on every call, reading the text between the first '?' and the first '#'.
 */
package io.github.welvonix.navease.internal.runtime.deeplink

/**
 * A parsed URI. Create one with [DeepLinkUriUtils.parse]; [toString] gives the string parsed.
 */
interface DeepLinkUri {
    /** What stands before the first ':', or null without one. */
    val scheme: String?

    /** The decoded path. */
    val path: String

    /** The decoded value of the first query parameter named [name], or null without one. */
    fun getQueryParameter(name: String): String?
}

/**
 * The [DeepLinkUri] implementation, in the manner of android.net.Uri.
 */
internal class ActualUri(private val uriString: String) : DeepLinkUri {
    private val schemeSeparatorIndex = uriString.indexOf(':')

    override val scheme: String? =
        if (schemeSeparatorIndex == -1) null else uriString.substring(0, schemeSeparatorIndex)

    override val path: String = InternalUri.decode(InternalUri.parsePath(uriString, schemeSeparatorIndex))

    override fun getQueryParameter(name: String): String? {
        val fragment = uriString.indexOf('#').let { if (it == -1) uriString.length else it }
        val query = uriString.indexOf('?')
        if (query == -1 || query > fragment) return null
        for (pair in uriString.substring(query + 1, fragment).split('&')) {
            val equals = pair.indexOf('=')
            val pairName = if (equals == -1) pair else pair.substring(0, equals)
            // Names are compared after decoding, so q%20x matches "q x", and the first matching
            // pair wins.
            if (InternalUri.decode(pairName) == name) {
                return InternalUri.decode(if (equals == -1) "" else pair.substring(equals + 1))
            }
        }
        return null
    }

    override fun toString(): String = uriString
}
