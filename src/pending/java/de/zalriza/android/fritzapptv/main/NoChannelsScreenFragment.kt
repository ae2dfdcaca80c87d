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

import de.zalriza.android.adc.atoms.theme.AdcTheme
import de.zalriza.android.adc.molecules.AdcButton
import de.zalriza.android.adc.molecules.ButtonStyle
import de.zalriza.android.fritzapptv.BaseFragment
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.channelState
import de.zalriza.android.fritzapptv.util.ApplyScreenDefaults
import de.zalriza.android.fritzapptv.util.PropertyChangeCallback
import de.zalriza.android.fritzapptv.util.ScreenTopBar
import de.zalriza.android.fritzapptv.util.TvColumn
import de.zalriza.android.fritzapptv.util.boxImageId
import de.zalriza.android.fritzapptv.util.createComposeView
import de.zalriza.android.fritzapptv.util.loadViewModel
import de.zalriza.android.fritzapptv.util.navigationHelper
import de.zalriza.android.fritzapptv.util.openBoxGui
import de.zalriza.android.fritzapptv.util.viewModelFactory

import viewmodel.ObservableViewModel

class NoChannelsScreenFragment : BaseFragment() {

    open class NoChannelsViewModel : ObservableViewModel() {
        // Forwards changes of the data binding properties 27 and 154 of the channel state
        private val changeCallback = PropertyChangeCallback { _, propertyId ->
            if (propertyId == 27 || propertyId == 154) {
                notifyPropertyChanged(propertyId)
            }
        }

        init {
            // The channel state holds this callback, and the callback refers to this view model.
            // The callback is removed in onCleared, or the channel state would keep the view model
            // reachable and keep notifying it.
            channelState().addOnPropertyChangedCallback(changeCallback)
        }

        override fun onCleared() {
            channelState().removeOnPropertyChangedCallback(changeCallback)
            super.onCleared()
        }

        /**
         * The getters read the channel state on every call and cache nothing, so a forwarded
         * change always sees the current value.
         */
        open val isConnected: Boolean
            get() = channelState().isConnected

        open val tvName: String
            get() = channelState().tvName

        open val waiting: Boolean
            get() = channelState().waiting

        open fun openSettings() {
            openBoxGui()
        }
    }

    /**
     * Created on first access rather than at fragment construction; it is the same instance for
     * the fragment's whole life, even when the view is recreated.
     */
    private val viewModel: NoChannelsViewModel by lazy {
        viewModelFactory().loadViewModel(this, modelClass = NoChannelsViewModel::class.java)
    }

    // Leaves the screen when the connection is lost (property 27) or the state is waiting (property 154)
    private val propertyCallback = PropertyChangeCallback { _, propertyId ->
        when (propertyId) {
            // Re-checks the value instead of reacting to every change, so a change that leaves the
            // connection up does not navigate.
            27 -> if (!viewModel.isConnected) {
                findNavController().W()
            }
            154 -> if (viewModel.waiting) {
                findNavController().W()
            }
        }
    }

    /**
     * Enabled from the start. Back closes the whole activity instead of returning to an earlier
     * screen.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    @Composable
    fun NumberRow(bullet: String, text: String) {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The fixed bullet width makes the texts of all numbered rows start at the same
            // horizontal position.
            Text(
                bullet,
                modifier = Modifier
                    .width(dimensionResource(R.dimen.s4_spacing_3_xl))
                    .padding(start = dimensionResource(R.dimen.s4_spacing_xxs)),
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = AdcTheme.typography.body
            )
            Text(
                text,
                color = colorResource(R.color.s4_charcoal_gray_100),
                style = AdcTheme.typography.body
            )
        }
    }

    /**
     * All parameters have defaults, so it can be called with no view model: no padding, a fixed
     * box image and a click that does nothing.
     */
    @Composable
    fun ScaffoldContent(
        paddings: PaddingValues = PaddingValues(0.dp),
        boxId: Int = R.drawable.ic_f_box_7590_l_artb,
        onClick: () -> Unit = {}
    ) {
        Box(
            modifier = Modifier
                .padding(paddings)
                .fillMaxSize()
                .background(colorResource(R.color.emptyscreen_background))
                .verticalScroll(rememberScrollState())
        ) {
            ApplyScreenDefaults()

            // Header
            Image(
                bitmap = ImageBitmap.imageResource(R.drawable.tv_empty_state_header_illu_empty_state_tv_stations_gray),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 28.dp)
                    .size(190.dp, 68.dp)
            )
            // Starts at 74dp while the header image ends at 28 + 68 = 96dp. The two overlap by
            // 22dp, and this image is drawn on top because it comes later in the Box.
            Image(
                imageVector = ImageVector.vectorResource(boxId),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 74.dp)
                    .size(160.dp)
            )

            TvColumn {
                Text(
                    stringResource(R.string.header_no_channels),
                    color = colorResource(R.color.s4_charcoal_gray_100),
                    style = AdcTheme.typography.headline
                )
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                NumberRow("1.", stringResource(R.string.message_no_channels_1))
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                NumberRow("2.", stringResource(R.string.message_no_channels_2))
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                NumberRow("3.", stringResource(R.string.message_no_channels_3))
                // A wider gap than between the rows, separating the steps from the button.
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_3_xl)))
                AdcButton(
                    modifier = Modifier.fillMaxWidth(),
                    style = ButtonStyle.PRIMARY,
                    text = stringResource(R.string.button_box_gui),
                    onClick = onClick,
                    iconId = R.drawable.ic_external_link_charcoal_gray_100
                )
                Spacer(Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.s4_charcoal_gray_5))
                        .border(
                            dimensionResource(R.dimen.hint_border_width),
                            colorResource(R.color.s4_charcoal_gray_20),
                            MaterialTheme.shapes.c()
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
                            style = AdcTheme.typography.title
                        )
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.s4_spacing_s)))
                        Text(
                            stringResource(R.string.message_no_dvbc_menu),
                            color = colorResource(R.color.s4_charcoal_gray_100),
                            style = AdcTheme.typography.bodySmall
                        )
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.s4_spacing_xxs)))
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createComposeView(this) {
            Scaffold(
                topBar = {
                    ScreenTopBar(navigationHelper(this@NoChannelsScreenFragment), null)
                },
            ) { paddings ->
                ScaffoldContent(
                    paddings,
                    boxImageId(viewModel.tvName),
                    { viewModel.openSettings() }
                )
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
    }

    override fun onDestroyView() {
        // Removed before super to match the add in onViewCreated. This keeps the callback
        // registered only while a view exists. Otherwise a later change would reach
        // findNavController with no view, and each recreated view would add another callback.
        viewModel.removeOnPropertyChangedCallback(propertyCallback)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here, not in init or onAttach, so the property callback only runs while a
        // view exists.
        viewModel.addOnPropertyChangedCallback(propertyCallback)
    }
}
