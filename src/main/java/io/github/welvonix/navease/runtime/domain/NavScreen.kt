/*
 * The composable contract a key's screen fulfils; as a fun interface, a lambda can serve as one.
 */
package io.github.welvonix.navease.runtime.domain

import androidx.compose.runtime.Composable
import io.github.welvonix.navease.internal.runtime.NavKey
import io.github.welvonix.navease.runtime.navigation.NavEaseController

/** A screen: the content shown for a key, moving on through [controller]. */
fun interface NavScreen {
	@Composable
	fun Content(key: NavKey, controller: NavEaseController)
}
