package io.github.welvonix.navease.runtime.transition

/**
 * Transition style for a single navigation step.
 *
 * Adding a subtype breaks every exhaustive when over NavTransition until it handles the new case.
 */
sealed class NavTransition {
    data object Push : NavTransition()

    data object Fade : NavTransition()

    data object Rise : NavTransition()

    data object Zoom : NavTransition()

    data object Depth : NavTransition()

    /** No transition — new destination swaps in instantly. */
    data object Instant : NavTransition()
}
