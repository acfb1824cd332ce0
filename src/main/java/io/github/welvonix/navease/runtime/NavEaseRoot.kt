package io.github.welvonix.navease.runtime

import io.github.welvonix.navease.internal.runtime.NavKey

/** The interface an app's route keys implement. */
interface NavEaseRoot : NavKey
