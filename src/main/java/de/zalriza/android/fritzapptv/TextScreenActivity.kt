/*
 * Shows plain, scrollable text passed in through the launching intent, inside the app's themed
 * scaffold with a title bar whose navigation action goes back. onCreate reads the extra inside the
 * theme block and hands it to the TextScreen composable.
 */
package de.zalriza.android.fritzapptv

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import s4.theme.S4AvmTheme

class TextScreenActivity : TrackingActivity() {

    companion object

    /**
     * The scaffold's inner paddings are applied first and the horizontal activity margin second,
     * and only then is the text made vertically scrollable, so both paddings stay outside the
     * scrolling area; navigation goes through the back dispatcher, so registered back callbacks
     * still run.
     */
    @Composable
    fun TextScreen(text: String) {
        ScreenScaffold(
            topBar = {
                SimpleTopAppBar(
                    title = stringResource(id = R.string.app_name),
                    onNavigationClick = { onBackPressedDispatcher.onBackPressed() }
                )
            },
            content = { paddings ->
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(paddings)
                        .padding(horizontal = dimensionResource(id = R.dimen.activity_horizontal_margin), vertical = 0.dp)
                        .verticalScroll(rememberScrollState()),
                    color = S4AvmTheme.colors.text,
                    style = S4AvmTheme.typography.body,
                )
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            S4AvmTheme {
                // A missing EXTRA_TEXT extra becomes an empty string, so the screen then shows no
                // text instead of failing.
                val text = intent.getStringExtra("de.zalriza.android.fritzapptv.EXTRA_TEXT").orEmpty()
                TextScreen(text)
            }
        }
    }
}
