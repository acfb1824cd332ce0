/*
 * Shows the top entry of a back stack with an animated transition and turns the platform back
 * event into a pop. A remembered Move is updated each time the depth or top key changes: it
 * records whether that change was a pop and whether a back gesture caused it. AnimatedContent's
 * transitionSpec then reads Move to choose the push, pop or predictive-pop transform. The back
 * handler must store the gesture's edge before it removes the key, because the recomposition that
 * the removal triggers is what moves that edge into Move.edge.
 */
package io.github.welvonix.navease.internal.navigation.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackEventCompat
import androidx.compose.ui.backhandler.PredictiveBackHandler
import io.github.welvonix.navease.internal.runtime.NavBackStack
import io.github.welvonix.navease.internal.runtime.NavEntry
import io.github.welvonix.navease.internal.runtime.NavKey

/**
 * The [AnimatedContentScope] an entry's content is shown in. A screen pairs it with the
 * [SharedTransitionScope] of its graph for shared elements.
 */
val LocalNavAnimatedContentScope = compositionLocalOf<AnimatedContentScope> {
	// Fails at once rather than supplying a fallback scope.
	error("NavEase: LocalNavAnimatedContentScope read outside NavDisplay.")
}

/**
 * How the shown entry was reached: its depth, whether by a pop, a back gesture's edge, and whether
 * the left entry has no exit animation.
 */
private class Move(var depth: Int) {
	var pop = false
	var exitNone = false
	var edge: Int? = null
	/**
	 * Written by the back handler and consumed by the next entry change, which moves it into edge
	 * for that change's transition.
	 */
	var gestureEdge: Int? = null
}

/**
 * Shows the top entry of [backStack], animating a push with [transitionSpec], a pop with
 * [popTransitionSpec], and a pop by the platform back event with [predictivePopTransitionSpec]
 * and the gesture's swipe edge. The back event pops while more than one key is on the stack.
 * [sharedTransitionScope] is the scope, if any, that the display is laid out in.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun NavDisplay(
	backStack: NavBackStack<NavKey>,
	sharedTransitionScope: SharedTransitionScope?,
	transitionSpec: AnimatedContentTransitionScope<NavEntry>.() -> ContentTransform,
	popTransitionSpec: AnimatedContentTransitionScope<NavEntry>.() -> ContentTransform,
	predictivePopTransitionSpec: AnimatedContentTransitionScope<NavEntry>.(Int) -> ContentTransform,
	entryProvider: (NavKey) -> NavEntry,
	modifier: Modifier = Modifier,
) {
	val depth = backStack.size
	// Plain fields, not state, so writing them never triggers a recomposition by itself.
	val move = remember { Move(depth) }
	// Recomputed only when the depth or top key changes, so other recompositions keep the same
	// NavEntry. NavEntry compares by identity, and a new instance would start a new transition.
	// last() throws on an empty list, so the stack must always hold a key.
	val entry = remember(depth, backStack.last()) {
		// Depth 3 to 2 counts as a pop; 2 to 3, or a replace at the same depth, does not.
		move.pop = depth < move.depth
		move.depth = depth
		move.edge = move.gestureEdge
		// Cleared so that a later pop without a gesture does not replay the gesture animation.
		move.gestureEdge = null
		entryProvider(backStack.last())
	}

	// Enabled only above the root, so at depth 1 the back event is left to other handlers.
	PredictiveBackHandler(enabled = depth > 1) { events ->
		var edge = BackEventCompat.EDGE_LEFT
		// collect returns when the gesture completes, and the last event's swipe edge wins. A
		// cancelled gesture ends the block by cancellation, so no key is removed.
		events.collect { edge = it.swipeEdge }
		// Must be set before removeAt: the removal recomposes, and the remember block above copies
		// this value into Move.edge.
		move.gestureEdge = edge
		backStack.removeAt(backStack.lastIndex)
	}

	AnimatedContent(
		targetState = entry,
		modifier = modifier,
		transitionSpec = {
			val edge = move.edge
			when {
				edge != null -> predictivePopTransitionSpec(edge)
				move.pop -> popTransitionSpec()
				else -> transitionSpec()
			}.also { move.exitNone = it.initialContentExit == ExitTransition.None }
		},
	) { shown ->
		// An entry that leaves with no exit animation goes at once, not a frame after the new one
		// shows.
		if (move.exitNone && transition.targetState == EnterExitState.PostExit) return@AnimatedContent
		// Screens read this scope through LocalNavAnimatedContentScope to drive shared elements.
		CompositionLocalProvider(LocalNavAnimatedContentScope provides this) { shown.content() }
	}
}
