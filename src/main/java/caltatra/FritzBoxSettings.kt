/*
 * Stacks the settings screen from top to bottom on the theme background: the product list entry,
 * the name block, then the detail rows. All three read the same FritzBoxViewModel. This function
 * collects the state only to feed FritzBoxSettingsList, while FritzBoxInfo and FritzBoxDetails
 * collect the flow themselves, and both callbacks pass straight through to FritzBoxDetails.
 */
package caltatra

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import theme.AppTheme

import preferences.LayoutHelper

import components.FritzBoxSettingsList

@Composable
fun FritzBoxSettings(
    fritzBoxViewModel: FritzBoxViewModel,
    onClickOpenBoxGui: () -> Unit,
    onClickCopyMyFritzAddress: (String) -> Unit
) {
    val state by fritzBoxViewModel.stateFlow.collectAsStateWithLifecycle()

    LayoutHelper {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = AppTheme.colors.background
                )
        ) {
            // The arguments are positional, so their order must match the parameter order of
            // FritzBoxSettingsList.
            FritzBoxSettingsList(
                state.productImage,
                state.fritzBoxModel,
                state.isSelected,
                state.isMeshSetProduct
            )
            FritzBoxInfo(
                fritzBoxViewModel = fritzBoxViewModel
            )
            FritzBoxDetails(
                fritzBoxViewModel = fritzBoxViewModel,
                onClickOpenBoxGui = onClickOpenBoxGui,
                onClickCopyMyFritzAddress = onClickCopyMyFritzAddress
            )
        }
    }
}
