package io.github.welvonix.navease.runtime.host

import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.savedstate.serialization.SavedStateConfiguration
import io.github.welvonix.navease.internal.navigation.ui.NavDisplay
import io.github.welvonix.navease.internal.runtime.NavBackStack
import io.github.welvonix.navease.internal.runtime.NavEntry
import io.github.welvonix.navease.internal.runtime.NavKey
import io.github.welvonix.navease.internal.runtime.rememberNavBackStack
import io.github.welvonix.navease.runtime.composition.LocalNavEaseController
import io.github.welvonix.navease.runtime.composition.LocalNavEaseSharedTransitionScope
import io.github.welvonix.navease.runtime.domain.NavScreen
import io.github.welvonix.navease.runtime.graph.NavEaseGraph
import io.github.welvonix.navease.runtime.navigation.NavEaseController
import io.github.welvonix.navease.runtime.transition.Animations
import io.github.welvonix.navease.runtime.transition.NavTransition

/**
 * NavEase host that builds each screen through a [NavScreen] factory.
 *
 * This composable:
 * - Initialises a [NavEaseController] backed by a remembered [NavBackStack].
 * - Provides [LocalNavEaseController] and (optionally) [LocalNavEaseSharedTransitionScope]
 *   to the screen tree so any descendant composable can resolve the controller.
 *
 * @param initialScreen The key pushed onto the stack when the graph first mounts.
 * @param savedStateConfig [SavedStateConfiguration] used to save and restore the back stack.
 * @param screenFactory Factory that receives the current [NavKey] and returns a [NavScreen]. The
 *   returned [NavScreen.Content] is called within the active composition.
 * @param onExitRequest Called when the controller requests to leave the root screen. Defaults to a no‑op.
 * @param enableSharedTransitions When `true`, wraps all screens in a [SharedTransitionLayout] and
 *   exposes a [SharedTransitionScope] via [LocalNavEaseSharedTransitionScope].
 * @param navTransition The default [NavTransition] used when no transition is stored for a scene.
 */
@Composable
public fun NavEaseNavGraph(
	initialScreen: NavKey,
	savedStateConfig: SavedStateConfiguration,
	screenFactory: (NavKey) -> NavScreen,
	onExitRequest: () -> Unit = {},
	enableSharedTransitions: Boolean = false,
	navTransition: NavTransition = NavTransition.Push,
) {
	// The controller is read from the composition local each time a screen composes. Display
	// provides it around NavDisplay, so this only fails if the lambda is called outside that tree.
	val entryContent: @Composable (NavKey) -> Unit = { key ->
		val controller = LocalNavEaseController.current
			?: error("NavEase: LocalNavEaseController is null — Content called outside NavEaseNavGraph.")
		screenFactory(key).Content(key, controller)
	}

	NavEaseNavGraphCore(
		initialScreen = initialScreen,
		savedStateConfig = savedStateConfig,
		contentProvider = entryContent,
		onExitRequest = onExitRequest,
		enableSharedTransitions = enableSharedTransitions,
		navTransition = navTransition,
	)
}

/**
 * High-level [NavEaseGraph] DSL overload.
 * Use this when you have defined your routes in the `navEaseGraph { }` builder.
 *
 * @param graph The [NavEaseGraph] built via the [navEaseGraph] DSL.
 * @param onExitRequest Called when the controller requests to leave the root screen.
 * @param enableSharedTransitions If `true`, wraps the Display in a `SharedTransitionLayout`.
 * @param navTransition The default visual transition (e.g. [NavTransition.Push]).
 */
@Composable
public fun NavEaseNavGraph(
	graph: NavEaseGraph,
	onExitRequest: () -> Unit = {},
	enableSharedTransitions: Boolean = false,
	navTransition: NavTransition = NavTransition.Push,
) {
	// A key with no registered screen throws while that entry composes, not when the graph is
	// built.
	val entryContent: @Composable (NavKey) -> Unit = { key ->
		val content = graph.contentFor(key)
			?: error("NavEase: No screen registered for '${key::class.simpleName}'. Did you forget to add screen<${key::class.simpleName}> { } inside your navEaseGraph { } block?")
		content()
	}

	NavEaseNavGraphCore(
		initialScreen = graph.start,
		savedStateConfig = graph.savedStateConfig,
		contentProvider = entryContent,
		onExitRequest = onExitRequest,
		enableSharedTransitions = enableSharedTransitions,
		navTransition = navTransition,
	)
}

/**
 * Shared setup logic for all [NavEaseNavGraph] overloads.
 */
@Composable
internal fun NavEaseNavGraphCore(
	initialScreen: NavKey,
	savedStateConfig: SavedStateConfiguration,
	contentProvider: @Composable (NavKey) -> Unit,
	onExitRequest: () -> Unit,
	enableSharedTransitions: Boolean,
	navTransition: NavTransition
) {
	val applicationStack = rememberNavBackStack(savedStateConfig, initialScreen)

	// The controller outlives recompositions, so it calls through this state to always reach the
	// latest onExitRequest without being rebuilt.
	val stableOnExitRequest by rememberUpdatedState(onExitRequest)
	// Keyed only on the stack, so a new navTransition does not recreate the controller and lose
	// its transition store. The SideEffect below pushes the new default instead.
	val navEaseController = remember(applicationStack) {
		NavEaseController(
			backStack = applicationStack,
			onExitRequest = { stableOnExitRequest() },
			defaultTransition = navTransition
		)
	}

	// Keep defaultTransition in sync with Composable scope.
	SideEffect { navEaseController.defaultTransition = navTransition }

	// Both branches render the same Display. Only the shared scope differs, which is null when
	// shared transitions are off.
	when (enableSharedTransitions) {
		true -> SharedTransitionLayout {
			// The same SharedTransitionScope goes to the composition local and to NavDisplay, so
			// screens and the display animate within one layout.
			CompositionLocalProvider(LocalNavEaseSharedTransitionScope provides this@SharedTransitionLayout) {
				Display(
					navEaseController = navEaseController,
					applicationStack = applicationStack,
					navTransition = navTransition,
					contentProvider = contentProvider,
					sharedScope = this
				)
			}
		}

		false -> Display(
			navEaseController = navEaseController,
			applicationStack = applicationStack,
			navTransition = navTransition,
			contentProvider = contentProvider,
			sharedScope = null
		)
	}
}

@Composable
private fun Display(
	navEaseController: NavEaseController,
	applicationStack: NavBackStack<NavKey>,
	navTransition: NavTransition,
	contentProvider: @Composable (NavKey) -> Unit,
	sharedScope: SharedTransitionScope?
) {
	// All screens resolve the controller through this local
	CompositionLocalProvider(LocalNavEaseController provides navEaseController) {
		// The spec lambdas are rebuilt when the default transition changes, so the fallback below
		// never uses a stale value.
		NavDisplay(
			backStack = applicationStack,
			sharedTransitionScope = sharedScope,

			transitionSpec = remember(navEaseController, navTransition) {
				// Look up the transition stored for the target scene, falling back to the default.
				{
					// A forward move is keyed by the scene being entered.
					val resolved = navEaseController.transitionStore[targetState.key]
						?: navTransition
					Animations.forward(resolved)
				}
			},
			popTransitionSpec = remember(navEaseController, navTransition) {
				// Normal pop: look up what transition was associated with the current top.
				{
					// A pop is keyed by the scene being left, so it reverses the transition that
					// scene was entered with. For example, if B was pushed with a fade stored
					// under B's key, popping B plays Animations.back on that fade.
					val resolved = navEaseController.transitionStore[initialState.key]
						?: navTransition
					Animations.back(resolved)
				}
			},
			predictivePopTransitionSpec = remember(navEaseController, navTransition) {
				// Predictive pop uses the same back animation as a normal pop; the Int parameter is ignored.
				{ _: Int ->
					val resolved = navEaseController.transitionStore[initialState.key]
						?: navTransition
					Animations.back(resolved)
				}
			},

			entryProvider = remember(contentProvider) {
				{ route: NavKey ->
					NavEntry(
						key = route,
						content = { contentProvider(route) }
					)
				}
			},

			modifier = Modifier.fillMaxSize(),
		)
	}
}
