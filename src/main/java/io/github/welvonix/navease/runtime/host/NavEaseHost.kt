/*
 * Provides the public ways to host navigation, each resolving defaults and passing on to
 * NavEaseNavGraph. A host can start from a built graph, from a start key plus a screens builder,
 * or from a start key whose classes are their own NavScreen. A null onExitRequest or navTransition
 * is replaced by a no-op or Push, so the inner call always gets concrete values.
 */
package io.github.welvonix.navease.runtime.host

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.welvonix.navease.internal.runtime.NavKey
import io.github.welvonix.navease.runtime.NavEaseRoot
import io.github.welvonix.navease.runtime.domain.NavScreen
import io.github.welvonix.navease.runtime.graph.NavEaseGraph
import io.github.welvonix.navease.runtime.graph.NavEaseScreenScope
import io.github.welvonix.navease.runtime.graph.navEaseGraph
import io.github.welvonix.navease.runtime.graph.navKeyConfiguration
import io.github.welvonix.navease.runtime.transition.NavTransition
import kotlin.reflect.KClass
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.serializer

/**
 * Hosts [graph]. A null [onExitRequest] is a no-op, a null [navTransition] is [NavTransition.Push].
 */
@Composable
fun NavEaseHost(
	graph: NavEaseGraph,
	onExitRequest: (() -> Unit)? = null,
	enableSharedTransitions: Boolean = false,
	navTransition: NavTransition? = null,
) {
	NavEaseNavGraph(graph, onExitRequest ?: {}, enableSharedTransitions, navTransition ?: NavTransition.Push)
}

/** Hosts the graph built once from [start] and [screens]. */
@Composable
fun <Root : NavEaseRoot> NavEaseHost(
	start: Root,
	onExitRequest: (() -> Unit)? = null,
	enableSharedTransitions: Boolean = false,
	navTransition: NavTransition? = null,
	screens: NavEaseScreenScope<Root>.() -> Unit,
) {
	// remember has no keys, so the graph is built on first composition only and later changes to
	// start or screens are not applied.
	val graph = remember { navEaseGraph(start, screens) }
	NavEaseHost(graph, onExitRequest, enableSharedTransitions, navTransition)
}

/** Hosts keys that are their own [NavScreen], starting at [start]. */
@Composable
fun NavEaseHost(
	start: NavKey,
	onExitRequest: (() -> Unit)? = null,
	enableSharedTransitions: Boolean = false,
	navTransition: NavTransition? = null,
) {
	// Only start's runtime class gets a serializer, so for the stack to be saved every pushed key
	// must be of that class.
	NavEaseHostForRoot(start::class, start, onExitRequest, enableSharedTransitions, navTransition)
}

/**
 * Hosts keys that are their own [NavScreen], with no graph and no factory. The back stack is saved
 * with [rootClass]'s serializer registered under [NavKey].
 */
@OptIn(InternalSerializationApi::class)
@Composable
fun <Root : NavKey> NavEaseHostForRoot(
	rootClass: KClass<out Root>,
	start: Root,
	onExitRequest: (() -> Unit)?,
	enableSharedTransitions: Boolean,
	navTransition: NavTransition?,
) {
	// Rebuilt only when rootClass changes; serializer() needs the class to be @Serializable.
	val config = remember(rootClass) { navKeyConfiguration(mapOf(rootClass to rootClass.serializer())) }
	// The lambda casts its argument to NavScreen, so a key that does not implement it throws
	// ClassCastException.
	NavEaseNavGraph(start, config, { it as NavScreen }, onExitRequest ?: {}, enableSharedTransitions, navTransition ?: NavTransition.Push)
}
