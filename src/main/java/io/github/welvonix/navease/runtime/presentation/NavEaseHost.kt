/*
 * Keeps three deprecated overloads of NavEaseHost in the old presentation package, and each one
 * forwards its arguments to the host package. The graph and generic-root overloads call the
 * same-named host function, passing their arguments in order. The NavKey overload calls
 * NavEaseHostForRoot instead and passes the key's runtime class along with the key. No state is
 * held here.
 */
package io.github.welvonix.navease.runtime.presentation

import androidx.compose.runtime.Composable
import io.github.welvonix.navease.internal.runtime.NavKey
import io.github.welvonix.navease.runtime.NavEaseRoot
import io.github.welvonix.navease.runtime.graph.NavEaseGraph
import io.github.welvonix.navease.runtime.graph.NavEaseScreenScope
import io.github.welvonix.navease.runtime.transition.NavTransition

/**
 * Deprecated alias. Use [io.github.welvonix.navease.runtime.host.NavEaseHost] instead.
 *
 * Every argument is forwarded explicitly, so callers of this alias get these defaults rather than
 * the target's.
 */
@Deprecated(
    "NavEaseHost has moved to io.github.welvonix.navease.runtime.host.",
    ReplaceWith(
        "NavEaseHost(graph, onExitRequest, enableSharedTransitions, navTransition)",
        "io.github.welvonix.navease.runtime.host.NavEaseHost",
    ),
    DeprecationLevel.WARNING,
)
/**
 * Here onExitRequest defaults to a no-op lambda rather than null, and navTransition defaults to
 * Push.
 */
@Composable
fun NavEaseHost(
    graph: NavEaseGraph,
    onExitRequest: (() -> Unit)? = {},
    enableSharedTransitions: Boolean = false,
    navTransition: NavTransition? = NavTransition.Push,
) {
    // The fully qualified name is needed because an unqualified NavEaseHost here would resolve to
    // this same-package overload and call itself.
    io.github.welvonix.navease.runtime.host.NavEaseHost(graph, onExitRequest, enableSharedTransitions, navTransition)
}

/**
 * Deprecated alias. Use [io.github.welvonix.navease.runtime.host.NavEaseHost] instead.
 */
@Deprecated(
    "NavEaseHost has moved to io.github.welvonix.navease.runtime.host.",
    ReplaceWith(
        "NavEaseHost(start, onExitRequest, enableSharedTransitions, navTransition, screens)",
        "io.github.welvonix.navease.runtime.host.NavEaseHost",
    ),
    DeprecationLevel.WARNING,
)
/**
 * The start argument binds Root, so the screens builder gets a scope typed to that same root.
 * Keeping screens last lets callers write it as a trailing lambda.
 */
@Composable
fun <Root : NavEaseRoot> NavEaseHost(
    start: Root,
    onExitRequest: (() -> Unit)? = {},
    enableSharedTransitions: Boolean = false,
    navTransition: NavTransition? = NavTransition.Push,
    screens: NavEaseScreenScope<Root>.() -> Unit,
) {
    // Passes the screens builder through unchanged, so every screen is still declared against the
    // scope typed to Root.
    io.github.welvonix.navease.runtime.host.NavEaseHost(
        start,
        onExitRequest,
        enableSharedTransitions,
        navTransition,
        screens,
    )
}

/**
 * Deprecated alias. Use [io.github.welvonix.navease.runtime.host.NavEaseHost] instead.
 */
@Deprecated(
    "NavEaseHost has moved to io.github.welvonix.navease.runtime.host.",
    ReplaceWith(
        "NavEaseHost(start, onExitRequest, enableSharedTransitions, navTransition)",
        "io.github.welvonix.navease.runtime.host.NavEaseHost",
    ),
    DeprecationLevel.WARNING,
)
@Composable
fun NavEaseHost(
    start: NavKey,
    onExitRequest: (() -> Unit)? = {},
    enableSharedTransitions: Boolean = false,
    navTransition: NavTransition? = NavTransition.Push,
) {
    // start::class is the key's runtime class, not the declared NavKey type, so the root type
    // matches the concrete key passed in.
    io.github.welvonix.navease.runtime.host.NavEaseHostForRoot(
        start::class,
        start,
        onExitRequest,
        enableSharedTransitions,
        navTransition,
    )
}
