/*
 * Shows the box's name block and, unless the connection is fine or not yet known, a status banner.
 * The state's mesh flag, display name and model pick a title and an optional second line. The
 * connection status then picks either plain padding or InfoStatusBanner, which receives the whole
 * view model.
 */
package caltatra

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import theme.AppTheme

import preferences.LayoutHelper

import connection.ConnectionStatus

import preferences.InfoStatusBanner

import util.ByteFormatter

@Composable
fun FritzBoxInfo(
    fritzBoxViewModel: FritzBoxViewModel
) {
    val state by fritzBoxViewModel.stateFlow.collectAsStateWithLifecycle()

    LayoutHelper {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Mesh products show the formatted model as title and the display name below;
            // others show the display name and, if it differs, the model below.
            val value = if (state.isMeshSetProduct) ByteFormatter.mapToFriendlyBoxName(state.fritzBoxModel, true) else state.displayName
            // Example: not mesh, display name "Office" and model "Box-A" give the title "Office"
            // with "Box-A" beneath it. If the display name equals the model, mac is null and only
            // the title shows.
            val mac = if (state.isMeshSetProduct) state.displayName else if (value != state.fritzBoxModel) state.fritzBoxModel else null
            Text(
                text = value,
                modifier = Modifier
                    .padding(
                        start = AppTheme.spacings.medium,
                        end = AppTheme.spacings.medium
                    )
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title
            )
            // The second line uses the secondary colour and body style, so it reads as a subtitle
            // under the title.
            mac?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .padding(
                            start = AppTheme.spacings.medium,
                            end = AppTheme.spacings.medium
                        )
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.body
                )
            }

            when (state.connectionStatus) {
                // UNKNOWN is the view model's starting status, and it is treated like CONNECTED,
                // so no banner shows before any status has been set.
                ConnectionStatus.CONNECTED, ConnectionStatus.UNKNOWN -> {
                    Spacer(
                        modifier = Modifier.padding(AppTheme.spacings.medium)
                    )
                }

                else -> {
                    InfoStatusBanner(fritzBoxViewModel)
                }
            }
        }
    }
}
