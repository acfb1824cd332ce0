package io.github.welvonix.navease.internal.runtime.deeplink

/**
 * Creates a [DeepLinkUri] instance from a string URI.
 *
 * This is the principal entry point for URI parsing in the library.
 *
 * @param uriString The string URI to parse.
 * @return A new [DeepLinkUri] instance.
 */
internal fun DeepLinkUri(uriString: String) : DeepLinkUri = DeepLinkUriUtils.parse(uriString)
