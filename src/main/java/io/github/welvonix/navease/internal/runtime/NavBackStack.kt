/*
 * Keeps the navigation stack in a Compose snapshot list wrapped by NavBackStack, which forwards
 * every MutableList call to that list. The list is saved and restored through
 * rememberSerializable, with each key serialized polymorphically as NavKey.
 */
package io.github.welvonix.navease.internal.runtime

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSerializable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.savedstate.compose.serialization.serializers.SnapshotStateListSerializer
import androidx.savedstate.serialization.SavedStateConfiguration
import kotlinx.serialization.PolymorphicSerializer

/**
 * A route key. Keys are `@Serializable` and saved polymorphically as [NavKey].
 */
interface NavKey

/**
 * The back stack: a snapshot-state list of keys, so a push or pop recomposes its readers.
 */
class NavBackStack<T : NavKey> internal constructor(
	private val keys: SnapshotStateList<T>
) : MutableList<T> by keys

/**
 * A key and the composable content shown for it.
 */
class NavEntry(
	val key: NavKey,
	val content: @Composable () -> Unit,
)

/**
 * Remembers a [NavBackStack] holding [elements], saved and restored with [configuration], whose
 * serializers module must register every key class under [NavKey].
 */
@Composable
fun rememberNavBackStack(configuration: SavedStateConfiguration, vararg elements: NavKey): NavBackStack<NavKey> {
	/**
	 * The elements only seed a new list; after a restore the saved keys are used instead. A key
	 * class missing from the configuration's module makes serialization fail.
	 */
	val keys = rememberSerializable(
		serializer = SnapshotStateListSerializer(PolymorphicSerializer(NavKey::class)),
		configuration = configuration,
	) { mutableStateListOf(*elements) }
	/**
	 * Keyed on the list, so recompositions return the same wrapper and a new wrapper appears only
	 * with a new list.
	 */
	return remember(keys) { NavBackStack(keys) }
}
