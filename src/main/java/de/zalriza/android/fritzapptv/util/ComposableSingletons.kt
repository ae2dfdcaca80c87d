package de.zalriza.android.fritzapptv.util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.zalriza.android.fritzapptv.R

import app.icons.ArrowBackIcon
import app.icons.MoreVertIcon

import theme.S4Theme

object ComposableSingletons {
    /**
     * This lambda draws nothing. Because it is held in an object val, every caller shares this one
     * instance instead of creating a new one per use.
     */
    val emptyContent: @Composable () -> Unit = {}

    /**
     * This is the scoped counterpart of emptyContent; the scope is ignored.
     */
    val emptyScopeContent: @Composable RowScope.() -> Unit = {}

    val appTvTitleTextContent: @Composable () -> Unit = {
        // The title is a fixed literal rather than a string resource, so it does not
        // change with the device language.
        Text("FRITZ!app TV")
    }

    private val appIconContent: @Composable () -> Unit = {
        Icon(ArrowBackIcon.icon, null)
    }

    val dropdownButtonContent: @Composable () -> Unit = {
        // No-op click handler; appIconContent is read from this object when the lambda runs, not
        // when this property is initialised, so the declaration order of the two properties does
        // not matter here.
        IconButton(onClick = {}, content = appIconContent)
    }

    private val secondaryIconContent: @Composable () -> Unit = {
        Icon(MoreVertIcon.icon, null)
    }

    val topAppBarActionContent: @Composable RowScope.() -> Unit = {
        // This matches dropdownButtonContent but shows secondaryIconContent. The scope is not
        // used.
        IconButton(onClick = {}, content = secondaryIconContent)
    }

    val colorIconContent: @Composable () -> Unit = {
        // Unlike the other icon lambdas, this one tints with R.color.s4_white_100_constant.
        Icon(MoreVertIcon.icon, null, tint = colorResource(R.color.s4_white_100_constant))
    }

    val configMenuItemContent: @Composable RowScope.() -> Unit = {
        MenuItemText(R.string.action_config)
    }

    val yesButtonContent: @Composable RowScope.() -> Unit = {
        // The yes, no and ok button lambdas differ only in the string resource. Each
        // one takes buttonStyle from S4Theme.
        Text(stringResource(R.string.yes), style = S4Theme.typography.buttonStyle)
    }

    val noButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.no), style = S4Theme.typography.buttonStyle)
    }

    val appNameTextContent: @Composable () -> Unit = {
        // The text and the colour both come from resources, and the style comes from
        // S4Theme titleStyle. appNameLabelContent below has an identical body.
        Text(
            stringResource(R.string.app_name),
            color = colorResource(R.color.s4_charcoal_gray_100),
            style = S4Theme.typography.titleStyle
        )
    }

    val okButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ok), style = S4Theme.typography.buttonStyle)
    }

    val appNameLabelContent: @Composable () -> Unit = {
        Text(
            stringResource(R.string.app_name),
            color = colorResource(R.color.s4_charcoal_gray_100),
            style = S4Theme.typography.titleStyle
        )
    }

    private val aboutAppTitleContent: @Composable () -> Unit = {
        // The bar title is the about-app preference title. The remaining arguments of
        // SimpleTopAppBar keep their defaults.
        SimpleTopAppBar(stringResource(R.string.title_preferences_about_app))
    }

    private val paddedBoxContent: @Composable (PaddingValues) -> Unit = { paddings ->
        // An empty box filling the scaffold body, inset by the scaffold paddings and then 32dp.
        Box(
            Modifier
                .fillMaxSize()
                .padding(paddings)
                .padding(32.dp)
                .background(Color.Unspecified)
        )
    }

    private val filledBoxContent: @Composable () -> Unit = {
        // MaterialTheme.colors is read twice, once for the background and once for the
        // scaffold's background colour. aboutAppTitleContent and paddedBoxContent are passed in
        // as the slot lambdas.
        Scaffold(
            modifier = Modifier
                .background(MaterialTheme.colors.primarySurface)
                .systemBarsPadding(),
            topBar = aboutAppTitleContent,
            backgroundColor = MaterialTheme.colors.background,
            content = paddedBoxContent
        )
    }
}
