/*
 * Handles every screen move: navigate records a transition for the key and pushes it, while back
 * pops or calls the exit callback at the root. The transition map is keyed by key equality, so
 * entering an equal key again overwrites its earlier transition, and entries stay after their key
 * is popped.
 */
package io.github.welvonix.navease.runtime.navigation

import io.github.welvonix.navease.internal.runtime.NavBackStack
import io.github.welvonix.navease.internal.runtime.NavKey
import io.github.welvonix.navease.runtime.transition.NavTransition

/**
 * Moves between screens by pushing and popping [backStack].
 *
 * @param onExitRequest Called by [back] when only the root screen is left.
 * @param defaultTransition The transition [navigate] stores when none is given.
 */
class NavEaseController(
	private val backStack: NavBackStack<NavKey>,
	private val onExitRequest: () -> Unit,
	var defaultTransition: NavTransition,
) {
	/**
	 * Equal keys, such as data objects or data classes with equal values, share one slot.
	 */
	private val transitions = mutableMapOf<NavKey, NavTransition>()

	/** The transition each key was last entered with. */
	val transitionStore: Map<NavKey, NavTransition> get() = transitions

	/** Stores [transition] under [key] and pushes [key]. */
	fun navigate(key: NavKey, transition: NavTransition = defaultTransition) {
		transitions[key] = transition
		backStack.add(key)
	}

	/** Pops the top key, or calls onExitRequest when only the root is left. */
	fun back() {
		// Never empties the stack: at size 1 it calls onExitRequest instead of popping.
		if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) else onExitRequest()
	}
}
