/*
 * Runs a desktop Compose window whose NavEaseHost is typed on the sealed Route family and starts
 * at Home. The host is given exitApplication as its exit callback. All three screens render
 * through the shared Screen composable. Each screen reads the navigation controller from a
 * composition local and calls navigate or back on it.
 */
package io.github.welvonix.navease.example

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import io.github.welvonix.navease.runtime.NavEaseRoot
import io.github.welvonix.navease.runtime.composition.LocalNavEaseController
import io.github.welvonix.navease.runtime.host.NavEaseHost
import io.github.welvonix.navease.runtime.transition.NavTransition
import kotlinx.serialization.Serializable

@Serializable
sealed interface Route : NavEaseRoot

@Serializable
data object Home : Route

@Serializable
data object Details : Route

@Serializable
data object Settings : Route

/** Three screens; going back on the first closes the window. */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "NavEase example") {
        NavEaseHost<Route>(Home, onExitRequest = ::exitApplication) {
            screen<Home> { Screen("Home", Color(0xFFBBDEFB), Details, NavTransition.Push) }
            screen<Details> { Screen("Details", Color(0xFFC8E6C9), Settings, NavTransition.Rise) }
            screen<Settings> { Screen("Settings", Color(0xFFFFE0B2), null, null) }
        }
    }
}

@Composable
private fun Screen(name: String, color: Color, next: Route?, transition: NavTransition?) {
    // The !! throws if no controller has been provided, so Screen must be composed where one is
    // supplied.
    val controller = LocalNavEaseController.current!!
    Column(
        Modifier.fillMaxSize().background(color).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        BasicText(name, style = TextStyle(fontSize = 28.sp))
        // The Next button appears only when both next and transition are non-null: Home passes
        // Details with Push, while Settings passes nulls and shows only Back.
        if (next != null && transition != null) Button("Next ($transition)") { controller.navigate(next, transition) }
        Button("Back") { controller.back() }
    }
}

/**
 * Modifier order matters here: background and clickable come before padding, so both the colour
 * and the click area cover the 12.dp padding.
 */
@Composable
private fun Button(label: String, onClick: () -> Unit) =
    BasicText(label, Modifier.background(Color(0xFF37474F)).clickable(onClick = onClick).padding(12.dp), TextStyle(Color.White, 18.sp))
