package de.zalriza.android.fritzapptv.settingsnav3

import j6.l_2
import j6.r_2
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Must be assigned before navigate or navigateSettingsBack runs, else access throws.
 */
lateinit var currentNavigator: l_2<r_2>
val events = MutableSharedFlow<Event>()

fun navigate(key: r_2) {
    currentNavigator.add(key)
}

fun navigateSettingsBack() {
    currentNavigator.removeLast()
}
