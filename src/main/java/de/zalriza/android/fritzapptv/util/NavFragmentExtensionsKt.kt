/*
 * Fragment extensions that route every navigation call through the shared NavControllerProvider.
 */
package de.zalriza.android.fritzapptv.util

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections

val navControllerProvider: NavControllerProvider
    get() = NavControllerProvider.getInstance()

fun Fragment.findNavController(): NavController {
    return navControllerProvider.findNavController(this)
}

/**
 * The current destination must define the action in directions, or navigate throws.
 */
fun Fragment.navigateByDirections(directions: NavDirections){
    findNavController().navigate(directions)
}

fun Fragment.navigateById(@IdRes id: Int){
    findNavController().navigate(id)
}
