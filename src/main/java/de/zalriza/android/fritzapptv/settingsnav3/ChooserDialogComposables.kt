/*
 * Supplies the chooser dialog, which runs over a ThemeModeViewModel, in two variants. The
 * navigation variant gets its view model from viewModel(), so the instance comes from the current
 * ViewModelStoreOwner, and it navigates back on click. The preview variant builds its own instance
 * and ignores clicks.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel

object ChooserDialogComposables {

    /**
     * Holding the content as a value lets it be passed where a composable function type is
     * expected.
     */
    val chooserDialogLambda: @Composable (ChooserDialogKey) -> Unit = lambda@{ key: ChooserDialogKey ->
        ChooserDialogContent(key)
    }

    private val previewLambda: @Composable () -> Unit = lambda@{
        ChooserDialogPreview()
    }

    @Composable
    fun ChooserDialogPreview() {
        // remember keeps one instance across recompositions, but outside any ViewModelStore.
        val themeModeViewModel = remember { ThemeModeViewModel() }
        ChooserDialogScreen(
            viewModel = themeModeViewModel,
            onClick = { noOpPreviewAction() },
        )
    }

    private fun noOpPreviewAction() {
        // intentionally does nothing
    }

    @Composable
    fun ChooserDialogContent(key: ChooserDialogKey) {
        val viewModel: ThemeModeViewModel = viewModel()
        ChooserDialogScreen(
            viewModel = viewModel,
            onClick = ::navigateSettingsBack,
        )
    }

}
