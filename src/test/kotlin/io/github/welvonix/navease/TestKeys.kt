/*
 * Shared test fixtures: three serializable route keys, a screen that prints its key and publishes
 * the controller it sees, and a helper that moves composed content through a save and restore in a
 * SaveableStateRegistry.
 */
package io.github.welvonix.navease

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import io.github.welvonix.navease.runtime.NavEaseRoot
import io.github.welvonix.navease.runtime.composition.LocalNavEaseController
import io.github.welvonix.navease.runtime.navigation.NavEaseController
import kotlinx.serialization.Serializable

@Serializable
data object A : NavEaseRoot

@Serializable
data object B : NavEaseRoot

/**
 * Never registered in the test graph; pushing it triggers the missing-screen error.
 */
@Serializable
data object Unregistered : NavEaseRoot

/** The controller the last shown screen saw. */
lateinit var shownController: NavEaseController

/** A screen that shows [name] and keeps the controller it is given. */
@Composable
fun Named(name: Any) {
    // Throws when composed outside a host, because the controller local defaults to null.
    shownController = LocalNavEaseController.current!!
    BasicText(name.toString())
}

/** Shows [content] under its own registry, saves it, removes it, then shows it again restored. */
fun ComposeContentTestRule.saveAndRestore(change: () -> Unit, content: @Composable () -> Unit) {
    // The lambda accepts every value as saveable.
    var registry = SaveableStateRegistry(null) { true }
    var shown by mutableStateOf(true)
    setContent {
        if (shown) CompositionLocalProvider(LocalSaveableStateRegistry provides registry, content = content)
    }
    runOnIdle(change)
    // performSave collects the values registered by the composed content, so it must run while
    // that content is shown.
    val saved = runOnIdle { registry.performSave() }
    // Removing the content disposes it, so the next showing starts only from the saved values.
    shown = false
    waitForIdle()
    // Seeded with the saved map before the content returns; the recomposition triggered by shown
    // reads this new registry.
    registry = SaveableStateRegistry(saved) { true }
    shown = true
    waitForIdle()
}
