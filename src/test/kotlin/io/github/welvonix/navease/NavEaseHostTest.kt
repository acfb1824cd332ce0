/*
 * Tests the public hosting entry points under the Compose test rule. It checks that a graph shows
 * and moves between its screens, that a key with no registered screen fails with a guiding
 * message, that each of four host variants shows its start and can push, and that the stack
 * survives save and restore. Every screen stores the controller it receives in shownController,
 * which the tests use to navigate.
 */
package io.github.welvonix.navease

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import io.github.welvonix.navease.internal.runtime.NavKey
import io.github.welvonix.navease.runtime.NavEaseRoot
import io.github.welvonix.navease.runtime.domain.NavScreen
import io.github.welvonix.navease.runtime.graph.navEaseGraph
import io.github.welvonix.navease.runtime.host.NavEaseNavGraph
import io.github.welvonix.navease.runtime.navigation.NavEaseController
import io.github.welvonix.navease.runtime.presentation.NavEaseHost
import kotlinx.serialization.Serializable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test

/** A key that is its own screen. */
@Serializable
data class Page(val number: Int) : NavKey, NavScreen {
    /**
     * Page is both key and screen, which suits the hosts that cast keys to NavScreen; Named shows
     * its toString, such as Page(number=1).
     */
    @Composable
    override fun Content(key: NavKey, controller: NavEaseController) = Named(key)
}

class NavEaseHostTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Registers A and B but not Unregistered.
     */
    private val graph = navEaseGraph<NavEaseRoot>(A) {
        screen<A> { Named(it) }
        screen<B> { Named(it) }
    }

    @Test
    fun graphHostsItsScreensAndFailsForAKeyWithNoScreen() {
        rule.setContent { NavEaseNavGraph(graph) }
        rule.runOnIdle { shownController.navigate(B) }
        rule.onNodeWithText("B").assertExists()
        rule.runOnIdle { shownController.back() }
        rule.onNodeWithText("A").assertExists()
        rule.runOnIdle { shownController.navigate(Unregistered) }
        // The failure surfaces when the pushed key composes, so it is caught around waitForIdle,
        // not around navigate.
        val error = assertThrows(IllegalStateException::class.java) { rule.waitForIdle() }
        assertEquals(
            "NavEase: No screen registered for 'Unregistered'. Did you forget to add " +
                "screen<Unregistered> { } inside your navEaseGraph { } block?",
            error.message,
        )
    }

    @Suppress("DEPRECATION")
    @Test
    fun eachEntryPointShowsItsStartAndMovesOn() {
        // A new host value switches branches, so each variant composes afresh from its own start
        // key.
        var host by mutableIntStateOf(0)
        rule.setContent {
            when (host) {
                0 -> NavEaseHost(graph)
                1 -> NavEaseHost<NavEaseRoot>(A) {
                    screen<A> { Named(it) }
                    screen<B> { Named(it) }
                }
                2 -> NavEaseHost(Page(1))
                else -> io.github.welvonix.navease.runtime.host.NavEaseHost(Page(1))
            }
        }
        // Each pair is the start text to expect and the key to push; the Page keys go to the
        // variants that take a key that renders itself.
        for ((index, move) in listOf("A" to B, "A" to B, "Page(number=1)" to Page(2), "Page(number=1)" to Page(2)).withIndex()) {
            host = index
            rule.onNodeWithText(move.first).assertExists()
            rule.runOnIdle { shownController.navigate(move.second) }
            rule.onNodeWithText(move.second.toString()).assertExists()
        }
    }

    @Test
    fun graphStackComesBackAfterSaveAndRestore() {
        // Pushes B, saves, drops and recreates the content; B showing proves the stack was
        // restored rather than rebuilt from A.
        rule.saveAndRestore({ shownController.navigate(B) }) { NavEaseNavGraph(graph) }
        rule.onNodeWithText("B").assertExists()
    }
}
