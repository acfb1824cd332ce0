/*
 * Tests NavEaseNavGraph directly, with start key A, a hand-built saved-state configuration for A
 * and B, and one screen used for every key. It covers navigating and backing out to the exit
 * request, which transition plays forward and on pop, and that every style except Instant
 * animates. It also checks that a changed default transition reaches the same controller, that
 * shared-transition scopes appear only when enabled, that the back gesture pops but never exits,
 * and that the stack survives save and restore.
 */
package io.github.welvonix.navease

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.navigationevent.DirectNavigationEventInput
import androidx.navigationevent.NavigationEvent
import androidx.navigationevent.compose.LocalNavigationEventDispatcherOwner
import androidx.savedstate.serialization.SavedStateConfiguration
import io.github.welvonix.navease.internal.navigation.ui.LocalNavAnimatedContentScope
import io.github.welvonix.navease.internal.runtime.NavKey
import io.github.welvonix.navease.runtime.composition.LocalNavEaseSharedTransitionScope
import io.github.welvonix.navease.runtime.domain.NavScreen
import io.github.welvonix.navease.runtime.host.NavEaseNavGraph
import io.github.welvonix.navease.runtime.transition.Animations
import io.github.welvonix.navease.runtime.transition.NavTransition
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test

class NavEaseNavGraphTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Registers A and B under NavKey, the only keys these tests push, so the back stack can be
     * saved.
     */
    private val config = SavedStateConfiguration {
        serializersModule = SerializersModule {
            polymorphic(NavKey::class) {
                subclass(A::class, A.serializer())
                subclass(B::class, B.serializer())
            }
        }
    }
    /**
     * Counts calls to the exit callback.
     */
    private var exits = 0

    /**
     * The parameters are lambdas read inside setContent, so a state they read recomposes the host
     * when a test changes it.
     */
    private fun host(
        navTransition: () -> NavTransition = { NavTransition.Push },
        enableSharedTransitions: () -> Boolean = { false },
        screen: NavScreen = NavScreen { key, _ -> Named(key) },
    ) = rule.setContent {
        NavEaseNavGraph(A, config, { screen }, { exits++ }, enableSharedTransitions(), navTransition())
    }

    @Test
    fun navigateShowsNextScreenAndBackReturnsThenRequestsExit() {
        host()
        rule.runOnIdle { shownController.navigate(B) }
        rule.onNodeWithText("B").assertExists()
        rule.onNodeWithText("A").assertDoesNotExist()
        rule.runOnIdle { shownController.back() }
        rule.onNodeWithText("A").assertExists()
        rule.onNodeWithText("B").assertDoesNotExist()
        // At the root, back does not pop; it calls the exit callback, so A stays and exits becomes
        // 1.
        rule.runOnIdle { shownController.back() }
        rule.onNodeWithText("A").assertExists()
        assertEquals(1, exits)
    }

    /** Plays [move] frame by frame and tells whether both screens were ever shown at once. */
    private fun bothShownAfter(move: () -> Unit): Boolean {
        rule.runOnIdle(move)
        // Samples five frames; with autoAdvance off, each step advances one frame, and both texts
        // present at once means the outgoing and incoming screens overlapped.
        val both = (1..5).any {
            rule.mainClock.advanceTimeByFrame()
            listOf("A", "B").all { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        }
        // Lets any remaining animation finish before the next move.
        rule.mainClock.advanceTimeBy(2_000)
        return both
    }

    @Test
    fun transitionGivenToNavigateIsPlayedForwardAndReversedOnPop() {
        host(navTransition = { NavTransition.Instant })
        // With a manual clock, the tests can inspect frames one by one.
        rule.mainClock.autoAdvance = false
        // An explicit Push overrides the Instant default, so the screens overlap while sliding,
        // and the pop of B overlaps too.
        assertEquals(true, bothShownAfter { shownController.navigate(B, NavTransition.Push) })
        assertEquals(NavTransition.Push, shownController.transitionStore[B])
        assertEquals(true, bothShownAfter { shownController.back() })
        // Without an argument, navigate uses the Instant default and stores it for B in place of
        // Push, so neither this push nor its pop overlaps.
        assertEquals(false, bothShownAfter { shownController.navigate(B) })
        assertEquals(NavTransition.Instant, shownController.transitionStore[B])
        assertEquals(false, bothShownAfter { shownController.back() })
    }

    @Test
    fun everyStyleButInstantAnimatesForwardAndBack() {
        val styles = listOf(NavTransition.Push, NavTransition.Fade, NavTransition.Rise, NavTransition.Zoom, NavTransition.Depth, NavTransition.Instant)
        // Every style is checked both ways; a transform counts as none only if both its enter and
        // exit are None.
        for (style in styles) for (transform in listOf(Animations.forward(style), Animations.back(style))) {
            val none = transform.targetContentEnter == EnterTransition.None && transform.initialContentExit == ExitTransition.None
            assertEquals(style == NavTransition.Instant, none)
        }
    }

    @Test
    fun newNavTransitionUpdatesTheSameControllersDefault() {
        var transition by mutableStateOf<NavTransition>(NavTransition.Push)
        host(navTransition = { transition })
        // Captures the first controller so its identity can be compared after the change.
        val controller = rule.runOnIdle { shownController }
        // Recomposes the host with Zoom; the test requires that the existing controller is updated
        // in place, not replaced.
        transition = NavTransition.Zoom
        rule.runOnIdle {
            assertSame(controller, shownController)
            assertEquals(NavTransition.Zoom, controller.defaultTransition)
        }
    }

    @Test
    fun sharedTransitionsGiveScreensBothScopesOnlyWhenEnabled() {
        var enabled by mutableStateOf(true)
        var shared: SharedTransitionScope? = null
        var animated: AnimatedContentScope? = null
        // The screen records both locals on each composition, so after a recomposition they
        // reflect the current setting.
        host(enableSharedTransitions = { enabled }, screen = NavScreen { _, _ ->
            shared = LocalNavEaseSharedTransitionScope.current
            animated = LocalNavAnimatedContentScope.current
        })
        rule.runOnIdle {
            assertNotNull(shared)
            assertNotNull(animated)
            // Turning sharing off recomposes the screen; the animated scope stays because
            // NavDisplay always provides it.
            enabled = false
        }
        rule.runOnIdle {
            assertNull(shared)
            assertNotNull(animated)
        }
    }

    @Test
    fun backGesturePopsTheTopScreenButNotTheRoot() {
        // A direct input lets the test send back events without a device.
        val input = DirectNavigationEventInput()
        host(screen = NavScreen { key, _ ->
            LocalNavigationEventDispatcherOwner.current!!.navigationEventDispatcher.addInput(input)
            Named(key)
        })
        // A complete right-edge gesture: started, then completed, with no progress events in
        // between.
        val gesture = {
            input.backStarted(NavigationEvent(swipeEdge = NavigationEvent.EDGE_RIGHT))
            input.backCompleted()
        }
        rule.runOnIdle { shownController.navigate(B) }
        rule.runOnIdle(gesture)
        rule.onNodeWithText("A").assertExists()
        rule.onNodeWithText("B").assertDoesNotExist()
        // At the root the back handler is disabled, so the second gesture neither pops nor calls
        // the exit callback, and exits stays 0.
        rule.runOnIdle(gesture)
        rule.onNodeWithText("A").assertExists()
        assertEquals(0, exits)
    }

    @Test
    fun backStackComesBackAfterSaveAndRestore() {
        // The screen lambda is created inside the content, so only the keys come from the saved
        // state.
        rule.saveAndRestore({ shownController.navigate(B) }) {
            NavEaseNavGraph(A, config, { NavScreen { key, _ -> Named(key) } })
        }
        rule.onNodeWithText("B").assertExists()
        // Returning to A after the restore shows that the whole stack was restored, not only its
        // top.
        rule.runOnIdle { shownController.back() }
        rule.onNodeWithText("A").assertExists()
    }
}
