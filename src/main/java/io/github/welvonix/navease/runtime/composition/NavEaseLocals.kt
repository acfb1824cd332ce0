package io.github.welvonix.navease.runtime.composition

import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.compositionLocalOf
import io.github.welvonix.navease.runtime.navigation.NavEaseController

/** The controller of the enclosing NavEase graph, or null outside one. */
val LocalNavEaseController = compositionLocalOf<NavEaseController?> { null }

/** The graph's [SharedTransitionScope], or null when shared transitions are off. */
val LocalNavEaseSharedTransitionScope = compositionLocalOf<SharedTransitionScope?> { null }
