/*
 * Builds a route table: the builder scope collects a content lambda and a serializer for each key
 * class. NavEaseGraph turns those serializers into a SavedStateConfiguration whose polymorphic
 * module saves every key as NavKey. contentFor looks up a key by its exact runtime class and binds
 * the key into a composable that takes no arguments.
 */
package io.github.welvonix.navease.runtime.graph

import androidx.compose.runtime.Composable
import androidx.savedstate.serialization.SavedStateConfiguration
import io.github.welvonix.navease.internal.runtime.NavKey
import io.github.welvonix.navease.runtime.NavEaseRoot
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.serializer

/**
 * The builder scope of [navEaseGraph]: registers the content of each route class under [Root].
 */
class NavEaseScreenScope<Root : NavEaseRoot> internal constructor() {
    /**
     * Keyed by exact class; registering the same class twice keeps the last content and
     * serializer.
     */
    internal val screens = mutableMapOf<KClass<out NavKey>, @Composable (NavKey) -> Unit>()
    internal val serializers = mutableMapOf<KClass<out NavKey>, KSerializer<out NavKey>>()

    /** Shows [content] for every key of class [T]. */
    inline fun <reified T : Root> screen(noinline content: @Composable (key: T) -> Unit) =
        register(T::class, serializer<T>()) { key -> content(key as T) }

    /**
     * PublishedApi lets the public inline screen function call this internal method from callers'
     * code.
     */
    @PublishedApi
    internal fun register(keyClass: KClass<out NavKey>, serializer: KSerializer<out NavKey>, content: @Composable (NavKey) -> Unit) {
        screens[keyClass] = content
        serializers[keyClass] = serializer
    }
}

/**
 * Routes and their screens, starting at [start]. [savedStateConfig] registers every screen's key
 * class under [NavKey], so the back stack can be saved.
 */
class NavEaseGraph internal constructor(
    val start: NavKey,
    private val screens: Map<KClass<out NavKey>, @Composable (NavKey) -> Unit>,
    serializers: Map<KClass<out NavKey>, KSerializer<out NavKey>>,
) {
    /**
     * Built once per graph from the registered serializers.
     */
    val savedStateConfig: SavedStateConfiguration = navKeyConfiguration(serializers)

    /** The content registered for [key]'s class, bound to [key], or null when there is none. */
    fun contentFor(key: NavKey): (@Composable () -> Unit)? =
        screens[key::class]?.let { content -> { content(key) } }
}

/** Builds a [NavEaseGraph] that starts at [start] with the screens [builder] registers. */
fun <Root : NavEaseRoot> navEaseGraph(start: Root, builder: NavEaseScreenScope<Root>.() -> Unit): NavEaseGraph =
    NavEaseScreenScope<Root>().apply(builder).let { NavEaseGraph(start, it.screens, it.serializers) }

/** A [SavedStateConfiguration] that saves keys of these classes as [NavKey]. */
@Suppress("UNCHECKED_CAST")
internal fun navKeyConfiguration(serializers: Map<KClass<out NavKey>, KSerializer<out NavKey>>) =
    SavedStateConfiguration {
        // Without this module, a key held as NavKey could be neither saved nor restored.
        serializersModule = SerializersModule {
            polymorphic(NavKey::class) {
                // The casts are needed because subclass requires matching type parameters; each
                // serializer is registered under the class it was stored with.
                serializers.forEach { (keyClass, serializer) ->
                    subclass(keyClass as KClass<NavKey>, serializer as KSerializer<NavKey>)
                }
            }
        }
    }
