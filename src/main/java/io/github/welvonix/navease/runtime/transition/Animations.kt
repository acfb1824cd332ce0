/*
 * Maps each NavTransition to an enter and exit pair for the forward push and another for the pop.
 * back mirrors forward: Push slides the other way, and for Rise, Zoom and Depth the leaving screen
 * reverses its own entrance while the returning one fades in. Both when expressions have no else
 * branch, so a new NavTransition case must be added to each.
 */
package io.github.welvonix.navease.runtime.transition

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith

/**
 * The animations of each [NavTransition]: [forward] when a screen is entered, [back] when it is
 * left by a pop.
 */
object Animations {
    fun forward(transition: NavTransition): ContentTransform = when (transition) {
        // Offsets are the full width: the new screen starts one width to the right, and the old
        // one leaves one width to the left.
        NavTransition.Push -> slideInHorizontally { it } togetherWith slideOutHorizontally { -it }
        NavTransition.Fade -> fadeIn() togetherWith fadeOut()
        NavTransition.Rise -> slideInVertically { it } togetherWith fadeOut()
        NavTransition.Zoom -> scaleIn(initialScale = 0.8f) + fadeIn() togetherWith fadeOut()
        // The new screen shrinks from 1.2 to full size while the old one shrinks to 0.8, so both
        // screens scale down together.
        NavTransition.Depth -> scaleIn(initialScale = 1.2f) + fadeIn() togetherWith scaleOut(targetScale = 0.8f) + fadeOut()
        // No animation either way; NavDisplay records this in exitNone and drops the old screen at
        // once.
        NavTransition.Instant -> EnterTransition.None togetherWith ExitTransition.None
    }

    /**
     * The reverse of [forward]: the left screen undoes its entrance above the one that returns.
     */
    fun back(transition: NavTransition): ContentTransform = when (transition) {
        // The returning screen comes in from the left while the leaving one exits right. The
        // zIndex of -1 set below draws the returning screen beneath the leaving one.
        NavTransition.Push -> slideInHorizontally { -it } togetherWith slideOutHorizontally { it }
        NavTransition.Fade -> fadeIn() togetherWith fadeOut()
        NavTransition.Rise -> fadeIn() togetherWith slideOutVertically { it }
        NavTransition.Zoom -> fadeIn() togetherWith scaleOut(targetScale = 0.8f) + fadeOut()
        NavTransition.Depth -> scaleIn(initialScale = 0.8f) + fadeIn() togetherWith scaleOut(targetScale = 1.2f) + fadeOut()
        NavTransition.Instant -> EnterTransition.None togetherWith ExitTransition.None
    }.apply { targetContentZIndex = -1f }
}
