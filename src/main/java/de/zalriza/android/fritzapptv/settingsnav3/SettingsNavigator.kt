/*
 * Keeps one global back stack: navigate pushes keys and navigateSettingsBack pops them.
 * currentNavigator must be assigned before either call.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import kotlinx.coroutines.flow.MutableSharedFlow

lateinit var currentNavigator: NavBackStack<NavKey>
/**
 * With no replay or buffer, emit suspends until every subscriber receives the event, and events
 * are dropped while there are no subscribers.
 */
val events = MutableSharedFlow<Event>()

fun navigate(key: NavKey) {
    currentNavigator.add(key)
}

fun navigateSettingsBack() {
    currentNavigator.removeLast()
}
