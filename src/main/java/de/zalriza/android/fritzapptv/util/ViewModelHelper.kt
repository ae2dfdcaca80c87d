/*
 * Gets ViewModels scoped to a fragment or an activity through one shared open helper. When no
 * factory is passed, NewInstanceFactory builds models with their no-argument constructor.
 */
package de.zalriza.android.fritzapptv.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

open class ViewModelHelper {

    companion object {
        private val instance = ViewModelHelper()
        fun getInstance(): ViewModelHelper { return instance }
    }

    open fun <T: ViewModel> getViewModel(
        fragment: Fragment,
        factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory(),
        modelClass: Class<T>
    ) : T
    {
        // Returns the model of that class from the fragment's store if one exists, and otherwise
        // creates it with the factory.
        return ViewModelProvider(fragment, factory).get(modelClass)
    }

    open fun <T: ViewModel> getViewModel(
        activity: FragmentActivity,
        factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory(),
        modelClass: Class<T>
    ) : T
    {
        return ViewModelProvider(activity, factory).get(modelClass)
    }
}
