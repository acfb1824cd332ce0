/*
 * Matches a deep-link request to a key in two stages: a subclass's matchRequest proposes a key,
 * then match keeps it only if every filter accepts the request with that key. With no filters, all
 * returns true, so any proposal stands.
 */
package io.github.welvonix.navease.internal.runtime.deeplink

/** A request to open [uri]. */
class DeepLinkRequest(val uri: DeepLinkUri)

/** The key a matcher found for a request. */
class MatchResult<out T : Any>(val key: T)

/**
 * Finds the key for a [DeepLinkRequest]: [matchRequest] proposes one and every filter must accept
 * it.
 */
abstract class DeepLinkMatcher<out T : Any>(private val filters: List<Filter<Any>>) {

    /** Accepts or refuses the key matched for a request. */
    fun interface Filter<in T : Any> {
        /**
         * Receives the proposed key as well as the request, so a filter can refuse on either.
         */
        fun accept(request: DeepLinkRequest, key: T): Boolean
    }

    /** The match for [request], or null for no match. */
    abstract fun matchRequest(request: DeepLinkRequest): MatchResult<T>?

    /** [matchRequest]'s result when every filter accepts it, otherwise null. */
    fun match(request: DeepLinkRequest): MatchResult<T>? =
        matchRequest(request)?.takeIf { result -> filters.all { it.accept(request, result.key) } }
}
