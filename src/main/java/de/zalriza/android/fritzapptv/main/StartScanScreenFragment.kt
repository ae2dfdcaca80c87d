/*
 * Shows the entry screen for a channel scan and, once stored box credentials have been rejected, a
 * login screen in its place. The nested ViewModel's Compose-observed scanning flag decides which
 * of the two onCreateView renders. The start button runs onStartClick, which checks the stored
 * credentials in MainActivity's coroutine scope. On success it navigates to the scanning screen;
 * on rejection it sets the flag, so the login screen appears. The login view model's two callbacks
 * then either clear the flag or store the new credentials and navigate.
 */
package de.zalriza.android.fritzapptv.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope

import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.util.HeaderImage
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.TvColumn
import de.zalriza.android.fritzapptv.util.TvEmptyScreenAppBar
import de.zalriza.android.fritzapptv.util.findNavController
import de.zalriza.android.fritzapptv.util.getDeviceIconResId
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.dispatchers
import de.zalriza.android.fritzapptv.util.main
import de.zalriza.android.fritzapptv.util.toComposeView

import client.BoxCredentials

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import s4.theme.S4AvmTheme

/**
 * Scan screen
 */
class StartScanScreenFragment : ScreenTrackingFragment() {

    override val screenName = "Sendersuchlauf_starten"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?) = toComposeView {
        // scanning is Compose state, so when onStartClick or a login callback changes it, this
        // content recomposes and swaps screens without recreating the view.
        if (viewModel.scanning) {
            LoginScreen(scanViewModel, findNavController())
        } else {
            ScreenScaffold(
                topBar = { TvEmptyScreenAppBar(navController = findNavController()) },
                content = {
                    ScaffoldContent(
                        it,
                        getDeviceIconResId(viewModel.tvName),
                        { viewModel.onStartClick(requireActivity()) }
                    )
                }
            )
        }
    }

    /**
     * Every parameter has a default, so the composable can be called with no arguments, which
     * gives a fixed box icon and a button that does nothing.
     */
    @Composable
    fun ScaffoldContent(
        innerPadding: PaddingValues = PaddingValues(0.dp),
        @DrawableRes imageResId: Int = R.drawable.ic_f_box_7590_l_artb,
        onButtonClick: () -> Unit = { }
    ) {
        // The Box stacks its children, so the images sit on top of one another at the top centre,
        // placed by their top padding. verticalScroll lets the whole stack scroll when it is
        // taller than the screen.
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(
                    color = colorResource(id = R.color.emptyscreen_background),
                )
                .verticalScroll(rememberScrollState())
        ) {
            // Emitted first, so the two images that follow are drawn over it.
            HeaderImage()
            Image(
                bitmap = ImageBitmap.imageResource(id = R.drawable.tv_empty_state_header_illu_empty_state_tv_stations_colored),
                modifier = Modifier
                    .align(alignment = Alignment.TopCenter)
                    .padding(
                        top = dimensionResource(R.dimen.tv_stations_image_top),
                    )
                    .size(
                        width = dimensionResource(R.dimen.tv_stations_image_width),
                        height = dimensionResource(R.dimen.tv_stations_image_height)
                    ),
                contentDescription = null,
            )
            // The device icon comes from the current TV name through getDeviceIconResId, and its
            // width is fixed at 160dp.
            Image(
                imageVector = ImageVector.vectorResource(id = imageResId),
                modifier = Modifier
                    .align(alignment = Alignment.TopCenter)
                    .padding(
                        top = dimensionResource(R.dimen.fritzbox_image_top),
                    )
                    .width(160.dp),
                contentDescription = null,
            )
            TvColumn {
                Text(
                    text = stringResource(id = R.string.title_channel_search),
                    color = colorResource(id = R.color.s4_charcoal_gray_100),
                    style = S4AvmTheme.typography.h6,
                )
                Spacer(modifier = Modifier.height(height = dimensionResource(R.dimen.s4_spacing_m)))
                Text(
                    text = stringResource(id = R.string.message_channel_search),
                    color = colorResource(id = R.color.s4_charcoal_gray_100),
                    style = S4AvmTheme.typography.body1,
                )
                Spacer(modifier = Modifier.height(height = dimensionResource(R.dimen.s4_spacing_3_xl)))
                // The button spans the full width and never shrinks below the minimum height from
                // resources.
                FdsButton(
                    text = stringResource(id = R.string.button_start_channel_search),
                    onClick = onButtonClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = dimensionResource(R.dimen.s4_button_min_height))
                )
            }
        }
    }

    /**
     * Created lazily, so the helper is first asked for the view model when onCreateView's content
     * reads it.
     */
    private val viewModel: ViewModel by lazy {
        ViewModelHelper.getInstance().getViewModel(this, modelClass = ViewModel::class.java)
    }

    /**
     * The factory takes two callbacks. Cancelling clears scanning, which shows the start screen
     * again. Submitting stores the credentials before navigating, and that also clears scanning,
     * so the start screen is shown if the user comes back.
     */
    private val scanViewModel: LoginViewModel by lazy {
        ViewModelHelper.getInstance().getViewModel(this,
            LoginViewModel.LoginViewModelFactory(
                { viewModel.cancelScan() },
                { credentials ->
                    viewModel.saveCredentials(credentials)
                    findNavController().navigate(R.id.scanningScreen)
                }
            ),
            LoginViewModel::class.java
        )
    }

    /**
     * Fully qualified superclass because this nested class takes the simple name ViewModel.
     */
    class ViewModel : androidx.lifecycle.ViewModel() {
        /**
         * Read from getTvData on each access and never cached, so it follows any change to the
         * stored TV data.
         */
        val tvName: String
            get() = getTvData().tvName

        /**
         * Starts false, so the start screen shows first. Only a rejected credential check sets it
         * to true.
         */
        var scanning by mutableStateOf(false)

        fun cancelScan() {
            scanning = false
        }

        fun saveCredentials(credentials: BoxCredentials) {
            // Replaces the stored credentials, so the next onStartClick builds its client from
            // them.
            getTvData().dvbcCredentials = credentials
            scanning = false
        }

        /**
         * The context must be a MainActivity, since the code casts it for the coroutine scope and
         * for navigation.
         */
        fun onStartClick(context: Context) {
            // Launched on the main thread, which navigates; checkCredentials asks the box on the IO
            // dispatcher. The activity's scope ends the check with the activity it navigates.
            (context as MainActivity).lifecycleScope.launch(context = dispatchers.main) {
                try {
                    // Check the stored credentials, ask for new ones if they are rejected
                    val client = getTvData().createDvbcClient(getTvData().dvbcCredentials)
                    val error = getTvData().checkCredentials(client)
                    // A null result means the stored credentials were accepted. Any non-null
                    // error, whatever its cause, leads to the login screen instead.
                    if (error == null) {
                        (context as MainActivity).navigateTo(R.id.scanningScreen)
                    } else {
                        scanning = true
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the coroutine, for example when the activity
                    // ends, is not logged or answered with navigation like a real failure.
                    throw e
                } catch (e: Exception) {
                    // Any other exception, such as one thrown while creating the client, is logged
                    // and the user is taken up one level instead of seeing the login screen.
                    JLog.e(CoroutineScope::class.java, "onStartClick()", e)
                    (context as MainActivity).navigateUp()
                }
            }
        }
    }
}
