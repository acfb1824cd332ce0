package io.github.welvonix.navease.internal.runtime.deeplink

/**
 * A URI exception.
 */
private class URISyntaxException(
    input: String,
    reason: String,
    index: Int
) : Exception("$reason at index $index: $input")
