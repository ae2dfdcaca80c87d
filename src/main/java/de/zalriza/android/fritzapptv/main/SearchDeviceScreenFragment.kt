/*
 * Shows a waiting screen with a header, an image and a content column, and leaves it with
 * navigateUp as soon as getTvData().waiting is false. WaitingViewModel listens to the object
 * returned by getTvData() from construction until onCleared, and it re-emits only changes of
 * property 50 as its own notifications. The fragment registers on the view model in onViewCreated
 * and unregisters in onDestroyView, re-checking the waiting flag on every forwarded change.
 * onStart checks the flag once more.
 */
package de.zalriza.android.fritzapptv.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.android.fritzapptv.util.HeaderImage
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.TvColumn
import de.zalriza.android.fritzapptv.util.TvEmptyScreenAppBar
import de.zalriza.android.fritzapptv.util.toComposeView
import de.zalriza.android.fritzapptv.util.ViewModelHelper

import viewmodel.ObservableViewModel

class SearchDeviceScreenFragment : Fragment() {

    open class WaitingViewModel : ObservableViewModel() {
        /**
         * The instance is kept in a field so the one added in init is the same one removed in
         * onCleared.
         */
        private val waitingCallback: PropertyChangedForwarder = PropertyChangedForwarder(
            this@WaitingViewModel::onWaitingChanged
        )

        init {
            // Removal in onCleared matches only if getTvData() returns the same object there as
            // here; otherwise the registration would outlive this model.
            getTvData().addOnPropertyChangedCallback(waitingCallback)
        }

        // Only changes of binding property 50 are passed on
        private fun onWaitingChanged(sender: Observable?, propertyId: Int) {
            if (propertyId == 50) {
                // The id is re-emitted unchanged, so the fragment's callback filters on the same
                // value.
                notifyPropertyChanged(propertyId)
            }
        }

        override fun onCleared() {
            getTvData().removeOnPropertyChangedCallback(waitingCallback)
            super.onCleared()
        }

        open fun isWaiting(): Boolean {
            return getTvData().waiting
        }

    }

    /**
     * lazy defers the lookup until first use in onViewCreated or onStart, rather than at
     * construction, before the fragment is attached.
     */
    private val viewModel: WaitingViewModel by lazy {
        ViewModelHelper.getInstance().getViewModel(
            this@SearchDeviceScreenFragment,
            modelClass = WaitingViewModel::class.java
        )
    }

    @Composable
    fun ScaffoldContent(paddings: PaddingValues = PaddingValues(0.dp)) {
        Box(
            modifier = Modifier
                .padding(paddings)
                .fillMaxSize()
                .background(
                    colorResource(id = R.color.emptyscreen_background)
                )
                .verticalScroll(rememberScrollState())
        ) {
            HeaderImage()
            // Box stacks children in declaration order, so this image draws over HeaderImage,
            // anchored top-centre with a fixed top offset.
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_fbgroup),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(
                        dimensionResource(id = R.dimen.s4_spacing_xl),
                        87.dp,
                        dimensionResource(id = R.dimen.s4_spacing_xl),
                        0.dp
                    )
            )

            TvColumn(content = SearchDeviceScreenComposables.tvColumn)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return toComposeView {
            ScreenScaffold(
                topBar = {
                    TvEmptyScreenAppBar(navController = findNavController())
                },
                content = { paddings ->
                    ScaffoldContent(paddings = paddings)
                }
            )
        }
    }

    override fun onDestroyView() {
        // This pairs with the add in onViewCreated, since each new view adds the callback again.
        // Without this removal, a change arriving after the view is gone would still call
        // findNavController.
        viewModel.removeOnPropertyChangedCallback(propertyCallback)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // This covers the case where waiting became false before the callback was registered or
        // while no view existed, so no notification would arrive.
        navigateBackIfDone()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.addOnPropertyChangedCallback(propertyCallback)
    }

    private fun navigateBackIfDone() {
        // Only a false flag navigates. While waiting is true, the screen stays and waits for the
        // next notification.
        if (!viewModel.isWaiting())
            findNavController().navigateUp()
    }


    /**
     * It is declared after viewModel but initialised at construction, so it exists before
     * onViewCreated registers it. All other property ids are ignored.
     */
    private val propertyCallback: PropertyChangedForwarder = PropertyChangedForwarder { sender: Observable?, propertyId: Int ->
        if (propertyId == 50) {
            navigateBackIfDone()
        }
    }
}
