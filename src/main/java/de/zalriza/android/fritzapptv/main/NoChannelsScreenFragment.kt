/*
 * Shows the screen for a TV that has no channels: three numbered steps, a button that opens the
 * settings page, and a hint box. The nested view model reads its values straight from the TV data
 * and passes on only the connected and waiting changes. The fragment listens to it between
 * onViewCreated and onDestroyView, and leaves the screen when the connection drops or waiting
 * starts. Back press finishes the whole activity instead of returning to an earlier screen.
 */
package de.zalriza.android.fritzapptv.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController

import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.fritzapptv.BR
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.tvData
import de.zalriza.android.fritzapptv.util.HeaderImage
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.android.fritzapptv.util.TvColumn
import de.zalriza.android.fritzapptv.util.TvEmptyScreenAppBar
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.getDeviceIconResId
import de.zalriza.android.fritzapptv.util.openSettingsPage
import de.zalriza.android.fritzapptv.util.toComposeView

import s4.theme.S4AvmTheme

import viewmodel.ObservableViewModel

class NoChannelsScreenFragment : ScreenTrackingFragment() {

    /**
     * Only BR.connected and BR.waiting are passed on, so listeners of this view model are never
     * told when tvName changes.
     */
    open class NoChannelsViewModel : ObservableViewModel() {
        // Forwards changes of the data binding properties connected and waiting of the TV data
        private val changeCallback = PropertyChangedForwarder { _, propertyId ->
            if (propertyId == BR.connected || propertyId == BR.waiting) {
                // The same property id is passed on, so listeners compare it against BR ids just
                // as they would on the TV data.
                notifyPropertyChanged(propertyId)
            }
        }

        init {
            // The TV data holds this callback, and the callback refers to this view model.
            // The callback is removed in onCleared, or the TV data would keep the view model
            // reachable and keep notifying it.
            tvData.addOnPropertyChangedCallback(changeCallback)
        }

        override fun onCleared() {
            // This runs before super.onCleared, so no forwarded change can reach a view model that
            // is being cleared.
            tvData.removeOnPropertyChangedCallback(changeCallback)
            super.onCleared()
        }

        /**
         * The getters read the TV data on every call and cache nothing, so a forwarded
         * change always sees the current value.
         */
        open val isConnected: Boolean
            get() = tvData.isConnected

        /**
         * The fragment passes this name to getDeviceIconResId to choose the device picture shown
         * in the content.
         */
        open val tvName: String
            get() = tvData.tvName

        open val waiting: Boolean
            get() = tvData.waiting

        /**
         * The button in ScaffoldContent reaches this through the onClick lambda built in
         * onCreateView.
         */
        open fun openSettings() {
            openSettingsPage()
        }
    }

    /**
     * The instance is fetched on first access, which is in onCreateView, and the same reference is
     * used for the rest of the fragment.
     */
    private val viewModel: NoChannelsViewModel by lazy {
        ViewModelHelper.getInstance().getViewModel(this, modelClass = NoChannelsViewModel::class.java)
    }

    // Leaves the screen when the connection is lost or the state is waiting
    private val propertyCallback = PropertyChangedForwarder { _, propertyId ->
        when (propertyId) {
            // The connected id alone does not tell the new value, so the getter is read again. The
            // screen stays while isConnected is true and navigates up once it reads false.
            BR.connected -> if (!viewModel.isConnected) {
                findNavController().navigateUp()
            }
            // Waiting becoming true also leaves the screen. A change back to false does nothing
            // here.
            BR.waiting -> if (viewModel.waiting) {
                findNavController().navigateUp()
            }
        }
    }

    /**
     * The callback is enabled from the start. While it is registered, back closes the activity
     * instead of popping this destination.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    /**
     * The bullet gets a fixed width, so the texts of the "1.", "2." and "3." rows start at the
     * same x position.
     */
    @Composable
    fun NumberRow(bullet: String, text: String) {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                bullet,
                modifier = Modifier
                    .width(dimensionResource(R.dimen.s4_spacing_3_xl))
                    .padding(start = dimensionResource(R.dimen.s4_spacing_xxs)),
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = S4AvmTheme.typography.body
            )
            Text(
                text,
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = S4AvmTheme.typography.body
            )
        }
    }

    /**
     * Every parameter has a default, so the content can be composed with no arguments.
     */
    @Composable
    fun ScaffoldContent(
        paddings: PaddingValues = PaddingValues(0.dp),
        boxId: Int = R.drawable.ic_f_box_7590_l_artb,
        onClick: () -> Unit = {}
    ) {
        // Scaffold paddings are applied before fillMaxSize, so the background and scrolling area
        // begin below the top bar.
        Box(
            modifier = Modifier
                .padding(paddings)
                .fillMaxSize()
                .background(colorResource(R.color.emptyscreen_background))
                .verticalScroll(rememberScrollState())
        ) {
            HeaderImage()

            // Header
            Image(
                bitmap = ImageBitmap.imageResource(R.drawable.tv_empty_state_header_illu_empty_state_tv_stations_gray),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 28.dp)
                    .size(190.dp, 68.dp)
            )
            // boxId is a vector resource id. By default it is the bundled box drawable, and from
            // onCreateView it is the one picked for the TV name.
            Image(
                imageVector = ImageVector.vectorResource(boxId),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 74.dp)
                    .size(160.dp)
            )

            // The texts and button go into TvColumn, stacked after the two top-centered images
            // inside the same Box.
            TvColumn {
                Text(
                    stringResource(R.string.header_no_channels),
                    color = colorResource(R.color.s4_charcoal_gray_100),
                    style = S4AvmTheme.typography.headline
                )
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                NumberRow("1.", stringResource(R.string.message_no_channels_1))
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                NumberRow("2.", stringResource(R.string.message_no_channels_2))
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                NumberRow("3.", stringResource(R.string.message_no_channels_3))
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_3_xl)))
                // onClick is passed on unchanged, so a tap runs whatever the caller supplied. From
                // onCreateView that is viewModel.openSettings().
                FdsButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.button_box_gui),
                    onClick = onClick,
                    icon = R.drawable.ic_external_link_charcoal_gray_100
                )
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                // Background is applied before border, so the border is drawn on top of the filled
                // area with the small theme shape.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.s4_charcoal_gray_5))
                        .border(
                            dimensionResource(R.dimen.hint_border_width),
                            colorResource(R.color.s4_charcoal_gray_20),
                            MaterialTheme.shapes.small
                        )
                ) {
                    Column(modifier = Modifier.padding(dimensionResource(R.dimen.s4_spacing_m))) {
                        Image(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_bubble_square_exclamation),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(colorResource(R.color.s4_charcoal_gray_100))
                        )
                        Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_l)))
                        Text(
                            stringResource(R.string.header_no_dvbc_menu),
                            color = colorResource(R.color.s4_charcoal_gray_100),
                            style = S4AvmTheme.typography.title
                        )
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.s4_spacing_s)))
                        Text(
                            stringResource(R.string.message_no_dvbc_menu),
                            color = colorResource(R.color.s4_charcoal_gray_100),
                            style = S4AvmTheme.typography.bodySmall
                        )
                        // A small spacer adds extra space below the last text inside the padded
                        // hint column.
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.s4_spacing_xxs)))
                    }
                }
            }
        }
    }

    /**
     * tvName is read only while this content composes. It is a plain getter and not Compose state,
     * so a later name change does not by itself redraw the icon.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        toComposeView {
            Scaffold(
                topBar = {
                    TvEmptyScreenAppBar(findNavController())
                },
            ) { paddings ->
                ScaffoldContent(
                    paddings,
                    getDeviceIconResId(viewModel.tvName),
                    { viewModel.openSettings() }
                )
            }
        }

    /**
     * Passing this fragment as lifecycle owner makes the dispatcher drop the callback when the
     * fragment is destroyed. If the context is not a ComponentActivity, nothing is registered and
     * back works as usual.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
    }

    override fun onDestroyView() {
        // This undoes the registration from onViewCreated, so findNavController is not called
        // after the view is gone.
        viewModel.removeOnPropertyChangedCallback(propertyCallback)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listening starts only once a view exists, so navigation is triggered only while the
        // screen is shown.
        viewModel.addOnPropertyChangedCallback(propertyCallback)
    }
}
