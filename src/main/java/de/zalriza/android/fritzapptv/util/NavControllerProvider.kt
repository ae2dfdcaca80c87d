/*
 * Wraps NavHostFragment.findNavController in an open class that is reached through one shared
 * instance.
 */
package de.zalriza.android.fritzapptv.util

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

open class NavControllerProvider() {

    companion object {
        private val instance = NavControllerProvider()
        fun getInstance(): NavControllerProvider { return instance }
    }

    open fun findNavController(fragment: Fragment): NavController
    {
        // Searches the fragment and its parents for the hosting NavController, and throws if it
        // finds none.
        return NavHostFragment.findNavController(fragment)
    }
}
