package io.github.welvonix.navease.internal.runtime.deeplink

/**
 * A matcher that always returns the same key for any request.
 *
 * This is useful when you want to handle all requests with a single key,
 * regardless of their content. It can be used as a generic fallback or
 * to apply the same behavior to all requests.
 *
 * Example usage:
 * ```
 * // A matcher that returns "generic" for all requests
 * val matcher = StaticKeyDeepLinkMatcher(
 *     key = "generic",
 *     filters = emptyList()
 * )
 * ```
 *
 * @param T The type of the key to return for all requests, must be derived from Any.
 * @property key The constant key always returned by this matcher.
 * @property filters Additional filters to apply for more specific matching.
 */
class StaticKeyDeepLinkMatcher<out T : Any>(
    val key: T,
    filters: List<DeepLinkMatcher.Filter<Any>>
) : DeepLinkMatcher<T>(filters) {

    /**
     * The request is never inspected, so every call returns the same key. The filters go unchanged
     * to DeepLinkMatcher.
     */
    override fun matchRequest(request: DeepLinkRequest): MatchResult<T> {
        return MatchResult(key)
    }
}
