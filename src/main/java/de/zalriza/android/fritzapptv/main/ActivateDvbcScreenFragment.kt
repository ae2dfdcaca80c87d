/*
 * Shows the DVB-C activation screen and switches between it and a credential overlay, using one
 * Compose state flag that lives in the nested ViewModel. The Activate button calls
 * ViewModel.onActivateClick, which checks the stored credentials against the box. It then either
 * navigates to booting or sets isLoading, and setting isLoading recomposes the view into
 * LoginScreen. LoginScreen is driven by dvbcViewModel, whose two callbacks either clear the flag
 * or store the entered credentials and navigate to booting. The back-press callback reads the same
 * flag, so Back closes the overlay first and only then ends the task.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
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
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import client.BoxCredentials
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.tvData
import de.zalriza.android.fritzapptv.util.HeaderImage
import de.zalriza.android.fritzapptv.util.TvColumn
import de.zalriza.android.fritzapptv.util.TvEmptyScreenAppBar
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.dispatchers
import de.zalriza.android.fritzapptv.util.getDeviceIconResId
import de.zalriza.android.fritzapptv.util.main
import de.zalriza.android.fritzapptv.util.toComposeView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import s4.theme.S4AvmTheme

/** Compose-based screen asking to activate DVB-C reception.
 *
 * Shows the box image and an "Activate" button. Tapping the button checks
 * whether the stored credentials already work; if so booting continues, otherwise
 * an overlay asks for credentials which are then stored.
 */
class ActivateDvbcScreenFragment : ScreenTrackingFragment() {

  /* state holder of the screen. */
  class ViewModel : androidx.lifecycle.ViewModel() {
    /**
     * Because this is Compose state, reading isLoading inside the toComposeView content subscribes
     * that content to it. Every change then recomposes and swaps between the activation screen and
     * the overlay.
     */
    private val loading = mutableStateOf(false)
    /**
     * Read from tvData on every access rather than cached, so the device icon follows the current
     * value of tvData.tvName.
     */
    val tvName2: String get() = tvData.tvName
    var isLoading: Boolean
      get() = loading.value
      set(value) {
        loading.value = value
      }

    /* called if the "Activate" button is clicked. Checks if the current credentials
      work. If they do, continues booting; otherwise shows the credential overlay. */
    fun onActivateClick(context: Context) {
      // Launched on the main thread, which navigates; checkCredentials asks the box on the IO
      // dispatcher. The activity's scope ends the check with the activity it navigates.
      (context as MainActivity).lifecycleScope.launch(dispatchers.main) {
        // The client is built from whatever dvbcCredentials are stored at click time, so a repeat
        // click after saving new credentials checks the new ones.
        try {
          val dvbcClient = tvData.createDvbcClient(tvData.dvbcCredentials)
          // A null result is taken as success and leads straight to booting. Any non-null result
          // opens the credential overlay instead of navigating.
          if(tvData.checkCredentials(dvbcClient) == null) {
            (context as MainActivity).navigateTo(R.id.booting)
          } else {
            // This assignment runs on the main dispatcher, the same thread that Compose reads the
            // state on.
            isLoading = true
          }
        } catch (e: CancellationException) {
          // Cancellation is rethrown so that a cancelled launch ends as cancelled and is not
          // logged and shown as an error by the generic catch below.
          throw e
        } catch (e: Exception) {
          // On any other failure the flag is left unchanged, so the user stays on the activation
          // screen after the error is shown.
          JLog.e(CoroutineScope::class.java, "onActivateClick()", e)
          (context as MainActivity).showError()
        }
      }
    }

    /* called by the overlay once credentials were entered. Stores them and hides the overlay. */
    fun saveCredentials(dvbcCredentials: BoxCredentials) {
      // Only stores and hides the overlay. The navigation to booting is done by the fragment's
      // callback, which calls this first.
      tvData.dvbcCredentials = dvbcCredentials
      isLoading = false
    }

    /* called if the credential overlay was closed without entering credentials. */
    fun dismissLoading() {
      isLoading = false
    }
  }

  /** View model of the credential entry overlay. */
  private val dvbcViewModel: LoginViewModel by lazy {
    // Created lazily on first use, which is when the overlay is first composed. The first lambda
    // handles closing without input and the second handles entered credentials; both go through
    // the screen's ViewModel so its flag stays the single source of truth.
    ViewModelHelper.getInstance().getViewModel(
      this,
      LoginViewModel.LoginViewModelFactory(
        { viewModel.dismissLoading() },
        { credentials: BoxCredentials ->
          viewModel.saveCredentials(credentials)
          // Credentials are stored before navigating, so tvData already holds them when the
          // navigation runs.
          findNavController().navigate(R.id.booting)
        },
      ),
      LoginViewModel::class.java,
    )
  }

  /**
   * Enabled from construction and never disabled here, so it takes every back press dispatched
   * while it is registered.
   */
  private val backPressCallback = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
      // back button closes the credential overlay, otherwise the app.
      if (viewModel.isLoading) {
        viewModel.dismissLoading()
      } else {
        // Removes the whole task, not just this fragment, so Back on this screen does not return
        // to earlier entries.
        requireActivity().finishAndRemoveTask()
      }
    }
  }

  override fun onAttach(context: Context) {
    // Registering with the fragment as lifecycle owner ties the callback to the fragment's
    // lifecycle. If the context is not a ComponentActivity, no callback is added and Back falls to
    // the default handling.
    super.onAttach(context)
    (context as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, backPressCallback)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
  ): View {
    return toComposeView {
      if (viewModel.isLoading) {
        // findNavController is passed so the overlay can navigate on its own.
        LoginScreen(dvbcViewModel, findNavController())
      } else Scaffold(topBar = { TvEmptyScreenAppBar(findNavController()) }) { padding ->
        Box(
          modifier = Modifier
            .padding(padding)
            .fillMaxSize()
            .background(colorResource(R.color.emptyscreen_background))
            .verticalScroll(rememberScrollState()),
        ) {
          // Box stacks its children, so the header, the illustration and the device icon overlap,
          // all aligned TopCenter and separated only by their top paddings.
          HeaderImage()
          Image(
            bitmap = ImageBitmap.imageResource(R.drawable.tv_empty_state_header_illu_empty_state_tv_stations_gray),
            contentDescription = null,
            modifier = Modifier
              .align(Alignment.TopCenter)
              .padding(top = dimensionResource(R.dimen.tv_stations_image_top))
              .size(
                dimensionResource(R.dimen.tv_stations_image_width),
                dimensionResource(R.dimen.tv_stations_image_height),
              ),
          )
          // The icon resource is chosen from tvName2 on each composition.
          Image(
            imageVector = ImageVector.vectorResource(getDeviceIconResId(viewModel.tvName2)),
            contentDescription = null,
            modifier = Modifier
              .align(Alignment.TopCenter)
              .padding(top = dimensionResource(R.dimen.fritzbox_image_top)),
          )
          TvColumn {
            Text(text = stringResource(R.string.title_activate_dvbc), color = colorResource(R.color.s4_charcoal_gray_100), style = S4AvmTheme.typography.title)
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
            Text(text = stringResource(R.string.message_activate_dvbc), color = colorResource(R.color.s4_charcoal_gray_100), style = S4AvmTheme.typography.body)
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.s4_spacing_3_xl)))
            // requireActivity is passed because onActivateClick casts the context to MainActivity
            // and launches in that activity's lifecycleScope.
            Button(
              onClick = { viewModel.onActivateClick(requireActivity()) },
              modifier = Modifier.fillMaxWidth().heightIn(min = dimensionResource(R.dimen.s4_button_min_height)),
            ) { Text(text = stringResource(R.string.button_ok_next)) }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
            // The border uses the small theme shape, but the background is not clipped to it.
            Box(modifier = Modifier
              .fillMaxWidth()
              .background(colorResource(R.color.s4_charcoal_gray_5))
              .border(
                dimensionResource(R.dimen.hint_border_width),
                colorResource(R.color.s4_charcoal_gray_20),
                MaterialTheme.shapes.small,
              )
            ) {
              Column(modifier = Modifier.padding(dimensionResource(R.dimen.s4_spacing_xl))) {
                Image(
                  imageVector = ImageVector.vectorResource(R.drawable.ic_bubble_square_exclamation),
                  contentDescription = null,
                  colorFilter = ColorFilter.tint(colorResource(R.color.s4_charcoal_gray_100)),
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                Text(text = stringResource(R.string.info_activate_dvbc), color = colorResource(R.color.s4_charcoal_gray_100), style = S4AvmTheme.typography.bodyMedium)
              }
            }
          }
        }
      }
    }
  }

  /**
   * Lazy, so it is resolved on first access from composition or the back callback, not when the
   * fragment is constructed. That is why it can be declared after onCreateView.
   */
  private val viewModel: ViewModel by lazy {
    ViewModelHelper.getInstance().getViewModel(this, modelClass = ViewModel::class.java)
  }

  /**
   * The fixed screen name that this fragment supplies for ScreenTrackingFragment.
   */
  override val screenName: String = "DVBC_Aktivierung"
}
