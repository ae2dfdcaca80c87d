/*
 * Builds a full-screen Compose view that plays a one-shot Lottie animation above a centred title
 * and a full-width button, and navigates up the back stack when the button is pressed.
 * onCreateView wraps ScaffoldContent in ScreenScaffold through toComposeView, passing in the
 * scaffold's paddings and a callback that calls navigateUp. ScaffoldContent keeps no state beyond
 * what Compose remembers for scrolling and the animation, and it reports the press only through
 * the onClick it receives.
 */
package de.zalriza.android.fritzapptv.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.util.toComposeView
import de.zalriza.android.fritzapptv.util.ScreenScaffold

import s4.theme.S4AvmTheme

class ScanCompleteScreenFragment : ScreenTrackingFragment() {
    /**
     * Overrides the name declared by ScreenTrackingFragment with a fixed identifier for this
     * screen.
     */
    override val screenName: String = "Sendersuchlauf_beendet"

    /**
     * Both parameters have defaults, so it can be called with no arguments, which gives zero
     * padding and a click that does nothing.
     */
    @Composable
    fun ScaffoldContent(
        paddings: PaddingValues = PaddingValues(0.dp),
        onClick: () -> Unit = {}
    ) {
        // The box fills the area left by the scaffold padding and scrolls vertically, so the
        // centred column stays reachable when its content is taller than the screen, for example
        // on small displays or with large font scales.
        Box(
            modifier = Modifier
                .padding(paddings)
                .fillMaxSize()
                .background(
                    colorResource(id = R.color.emptyscreen_background)
                )
                .verticalScroll(rememberScrollState())
        ) {
            // widthIn caps the column on wide screens. Children are start-aligned, so the
            // animation centres itself explicitly and the title centres by filling the width and
            // using centred text alignment.
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.s4_spacing_xl),
                        vertical = dimensionResource(id = R.dimen.s4_spacing_m)
                    )
                    .widthIn(max = dimensionResource(id = R.dimen.emptyscreen_column_max_width)),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Center,
            ) {
                // The composition loads asynchronously from the raw resource and is null until
                // then, and LottieAnimation draws nothing while it is null.
                val composition by rememberLottieComposition(
                    spec = LottieCompositionSpec.RawRes(R.raw.ok_anim)
                )
                // With default arguments this plays the animation once, from 0 to 1, and then
                // holds the last frame.
                val progress by animateLottieCompositionAsState(composition)
                // Progress is passed as a lambda so the state is read during drawing rather than
                // here, which avoids recomposing the whole content on every animation frame.
                LottieAnimation(
                    composition,
                    { progress },
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.scan_complete_animation_size))
                        .align(Alignment.CenterHorizontally),
                )
                Spacer(
                    modifier = Modifier.height(dimensionResource(id = R.dimen.s4_spacing_s))
                )
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.title_search_complete),
                    color = colorResource(id = R.color.s4_charcoal_gray_100),
                    style = S4AvmTheme.typography.body1,
                    textAlign = TextAlign.Center
                )
                Spacer(
                    modifier = Modifier.height(
                        dimensionResource(id = R.dimen.s4_spacing_3_xl)
                    )
                )
                // onClick is passed through unchanged, and the caller in onCreateView supplies
                // navigateUp.
                FdsButton(
                    text = stringResource(R.string.button_show_channels),
                    onClick = onClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(
                            min = dimensionResource(id = R.dimen.s4_button_min_height)
                        )
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return toComposeView {
            // The lambda looks up the NavController only when the button is pressed, not while the
            // content is composed.
            ScreenScaffold { paddings ->
                ScaffoldContent(paddings, onClick = { findNavController().navigateUp() })
            }
        }
    }
}
