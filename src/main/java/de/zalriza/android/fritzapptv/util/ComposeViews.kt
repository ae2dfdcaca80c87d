/*
 * Helpers that bridge fragments and Compose. They wrap content in a themed ComposeView, call back
 * when a selected value changes, fetch a view model for a fragment and read the status bar height.
 */
package de.zalriza.android.fritzapptv.util

import android.app.Activity
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.Dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import theme.AppTheme

/**
 * A ComposeView showing content in the app's theme, disposed with the fragment's view.
 */
fun Fragment.toComposeView(content: @Composable () -> Unit): ComposeView =
    ComposeView(requireContext()).apply {
        // The composition is disposed when the view tree's lifecycle owner is destroyed; for a
        // fragment that owner is the fragment's view lifecycle.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent { AppTheme(content) }
    }

/**
 * Runs onChange with the selected value at first composition and whenever it changes.
 */
@Composable
fun <M, T> ObserveChanges(model: M, selector: (M) -> T, onChange: (T) -> Unit) {
    // The selector runs on every recomposition. LaunchedEffect, keyed by the value, runs again
    // only when the value differs from the last key, so an equal value does not call onChange
    // again.
    val value = selector(model)
    LaunchedEffect(value) {
        onChange(value)
    }
}

fun <T : ViewModel> ViewModelHelper.getFragmentViewModel(fragment: Fragment, modelClass: Class<T>): T =
    getViewModel(fragment, modelClass = modelClass)

/**
 * The receiver is unused; the height is the top padding of the status bar insets in the current
 * composition.
 */
@Suppress("UnusedReceiverParameter")
@Composable
fun Activity?.statusBarHeight(): Dp = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
