/*
 * Renders the box's detail rows from the view model's state flow, which is collected with
 * lifecycle awareness so each new state recomposes the rows. Version and IP always appear and the
 * MyFritz row appears only when an address is set. A toggle-style row at the end hands its clicks
 * back to the caller through onClickOpenBoxGui.
 */
package caltatra

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.resources.AppIcons

import app.resources.AppStrings

import preferences.BooleanPreference

import preferences.Label

import preferences.PreferenceDivider

import theme.AppTheme

import preferences.LayoutHelper

@Composable
fun FritzBoxDetails(
    fritzBoxViewModel: FritzBoxViewModel,
    onClickOpenBoxGui: () -> Unit,
    onClickCopyMyFritzAddress: (String) -> Unit
) {
    val state by fritzBoxViewModel.stateFlow.collectAsStateWithLifecycle()
    val myFritzAddress = state.fritzBoxMyFritzAddress

    LayoutHelper {
        Column {
            Label(
                label = stringResource(AppStrings.osVersion),
                value = state.fritzBoxOsVersion
            )
            PreferenceDivider(AppTheme.spacings.medium)
            Label(
                label = stringResource(AppStrings.ipAddress),
                value = state.fritzBoxIp
            )
            // A blank address, including the view model's initial empty string, hides both this
            // divider and the row, so no divider is left hanging.
            if (myFritzAddress.isNotBlank()) {
                PreferenceDivider(AppTheme.spacings.medium)
                Label(
                    label = stringResource(AppStrings.myFritzAddress),
                    value = myFritzAddress,
                    icon = AppIcons.copy,
                    onClickIcon = { onClickCopyMyFritzAddress(myFritzAddress) }
                )
            }
            PreferenceDivider()
            BooleanPreference(
                label = stringResource(AppStrings.openBoxGui),
                checked = state.isExternalLinkEnabled,
                onClickPreference = onClickOpenBoxGui
            )
        }
    }
}
