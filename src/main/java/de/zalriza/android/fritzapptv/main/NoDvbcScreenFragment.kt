/*
 * Shows a full-screen Compose notice that the connected box offers no cable TV reception, and
 * closes the whole task when the user presses back. The view is built with toComposeView: a
 * Scaffold with an empty-screen app bar, then a scrollable Box that layers a header image, two
 * top-centered images and a column with a title and a message. The box name comes from tvData
 * through the nested view model. That name chooses the device icon and fills in the message text.
 * The back callback is registered in onAttach with the fragment as lifecycle owner, so it is
 * removed when the fragment is destroyed.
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.tvData
import de.zalriza.android.fritzapptv.util.HeaderImage
import de.zalriza.android.fritzapptv.util.TvColumn
import de.zalriza.android.fritzapptv.util.TvEmptyScreenAppBar
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.getDeviceIconResId
import de.zalriza.android.fritzapptv.util.toComposeView
import s4.theme.S4AvmTheme

class NoDvbcScreenFragment : ScreenTrackingFragment() {

    override val screenName: String
        get() = "Keine_Boxen"

    /**
     * Created on first access, which is the first composition that reads the box name;
     * ViewModelHelper supplies the instance for this fragment.
     */
    private val viewModel: TvNameViewModel by lazy {
        ViewModelHelper.getInstance().getViewModel(this, modelClass = TvNameViewModel::class.java)
    }

    class TvNameViewModel : ViewModel() {
        /**
         * Reads tvData.tvName on every call instead of keeping a copy, so each composition shows
         * the name current at that moment; it is called twice per composition.
         */
        fun getTvName3(): String {
            return tvData.tvName
        }
    }

    /**
     * Enabled from construction, so while this fragment is attached every back press finishes the
     * activity and removes its task instead of popping the back stack.
     */
    private val backCallback = object : OnBackPressedCallback(/* enabled */ true) {
        override fun handleOnBackPressed() {
            requireActivity().finishAndRemoveTask()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return toComposeView {
            Scaffold(topBar = {
                TvEmptyScreenAppBar(findNavController())
            }) { padding ->
                // backgroundColor for the whole screen
                Box(modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .background(color = colorResource(id = R.color.emptyscreen_background))
                    .verticalScroll(rememberScrollState())) {
                    // Children of a Box are stacked, so the header and both images overlap; their
                    // vertical places come only from the top paddings given by dimension
                    // resources.
                    HeaderImage()

                    Image(imageVector = ImageVector.vectorResource(id = R.drawable.ic_tv_wrong_fbox),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = dimensionResource(id = R.dimen.no_tv_box_image_top)))

                    // getDeviceIconResId maps the box name to the drawable for this device, so the
                    // icon follows the same name used in the message.
                    Image(imageVector = ImageVector.vectorResource(id = getDeviceIconResId(viewModel.getTvName3())),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = dimensionResource(id = R.dimen.fritzbox_image_top)))

                    TvColumn {
                        Text(
                            text = stringResource(id = R.string.title_no_dvbc),
                            color = colorResource(id = R.color.s4_charcoal_gray_100),
                            style = S4AvmTheme.typography.headline,
                        )

                        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.s4_spacing_m)))

                        Text(
                            text = buildNoDvbcMessage(viewModel.getTvName3()),
                            color = colorResource(id = R.color.s4_charcoal_gray_100),
                            style = S4AvmTheme.typography.body,
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the cable variant of the message when the name contains any of five digit substrings,
     * and the generic one otherwise; both format strings receive the name. For example, a name
     * containing "6591" yields message_no_dvbc_cable, and a name with none of them yields
     * message_no_dvbc. Matching is by substring, so a longer number that contains one of these
     * also matches.
     */
    private fun buildNoDvbcMessage(tvName: String) = when {
        tvName.contains("6490") || tvName.contains("6590") || tvName.contains("6591") || tvName.contains("6660") || tvName.contains("6690") -> getString(
            R.string.message_no_dvbc_cable, tvName)
        else -> getString(R.string.message_no_dvbc, tvName)
    }

    /**
     * The cast gives null when the context is not a ComponentActivity; then no back callback is
     * added and back keeps its default behaviour.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, backCallback)
    }
}
