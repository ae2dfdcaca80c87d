/*
 * Shows a Compose screen saying notifications are off, with a button that opens a dialog offering
 * to jump to this app's system settings page. The fragment owns a PermissionViewModel whose
 * observable isDialogVisible flag decides whether the dialog is composed: the button sets it, and
 * both dialog actions clear it. Each time the fragment starts, it checks whether notifications are
 * now enabled and, if so, navigates up. Coming back from system settings with the permission
 * granted therefore leaves this screen without any further tap. Back finishes the task instead of
 * navigating.
 */
package de.zalriza.android.fritzapptv.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScreenTrackingFragment
import de.zalriza.android.fritzapptv.util.HeaderImage
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.TvColumn
import de.zalriza.android.fritzapptv.util.TvDialog
import de.zalriza.android.fritzapptv.util.TvEmptyScreenAppBar
import de.zalriza.android.fritzapptv.util.areNotificationsEnabled
import de.zalriza.android.fritzapptv.util.findNavController
import de.zalriza.android.fritzapptv.util.toComposeView
import de.zalriza.android.fritzapptv.util.viewModelHelper
import s4.theme.S4AvmTheme

class NoPermissionScreenFragment : ScreenTrackingFragment() {

    /**
     * Lazy, so the view model is looked up through viewModelHelper on first use from a lifecycle
     * callback or composition, not at construction.
     */
    private val viewModel by lazy { createViewModel() }

    private fun showNotificationDialog() {
        viewModel.showDialog()
    }

    private fun openAppSettings() {
        // The dialog is cleared before leaving, so it is not still open if the user comes back
        // without granting the permission.
        viewModel.hideDialog()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // A "package" URI naming this app opens its own details page rather than the general
            // list of apps.
            data = Uri.fromParts("package", requireContext().packageName, null)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    private fun dismissNotificationDialog() {
        viewModel.hideDialog()
    }

    private fun createViewModel(): PermissionViewModel {
        return viewModelHelper.getViewModel(this, modelClass = PermissionViewModel::class.java)
    }

    // Back leaves the app instead of returning to a screen that needs the permission
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Finishing and removing the task means the screen behind this one is never shown by
            // Back.
            requireActivity().finishAndRemoveTask()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With as?, a host that is not a dispatcher owner yields null, so no callback is
        // registered and Back keeps its default behaviour.
        val onBackPressedDispatcherOwner = context as? OnBackPressedDispatcherOwner
        // Passing this fragment as the LifecycleOwner makes the callback active only while the
        // fragment is started and removes it when the fragment is destroyed.
        onBackPressedDispatcherOwner?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return toComposeView {
            ScreenScaffold(
                topBar = {
                    TvEmptyScreenAppBar(
                        findNavController(),
                    )
                }
            ) { paddingValues ->
                ScaffoldContent(paddingValues) { showNotificationDialog() }
                // isDialogVisible is backed by mutableStateOf, so reading it here makes this block
                // recompose whenever showDialog or hideDialog changes it.
                if (viewModel.isDialogVisible) {
                    TvDialog(
                        title = stringResource(R.string.title_allow_notification_dialog),
                        text = stringResource(R.string.info_allow_notification_dialog),
                        okText = stringResource(R.string.button_open_app_settings),
                        cancelText = stringResource(R.string.cancel),
                        onOk = ::openAppSettings,
                        onCancel = ::dismissNotificationDialog,
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, including the return from the settings activity launched by
        // openAppSettings.
        if (viewModel.isPermissionGranted(requireContext())) {
            findNavController().navigateUp()
        }
    }

    @Composable
    fun ScaffoldContent(
        paddingValues: PaddingValues = PaddingValues(0.dp),
        onAllow: () -> Unit = {}
    ) {
        // verticalScroll lets the content scroll on short screens. Children of a Box overlap,
        // which is why the bell image is aligned to the top centre over the header image.
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(color = colorResource(R.color.emptyscreen_background))
                .verticalScroll(rememberScrollState())
        ) {
            HeaderImage()
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.ic_bell_notification),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = dimensionResource(R.dimen.s4_spacing_xl)),
            )
            TvColumn {
                Text(
                    text = stringResource(R.string.title_no_permission),
                    color = colorResource(R.color.s4_charcoal_gray_100),
                    style = S4AvmTheme.typography.title,
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.s4_spacing_m)))
                Text(
                    text = stringResource(R.string.message_no_permission),
                    color = colorResource(R.color.s4_charcoal_gray_100),
                    style = S4AvmTheme.typography.body,
                )
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.s4_spacing_3_xl)))
                FdsButton(text = stringResource(R.string.button_permission), modifier = Modifier.fillMaxWidth(), onClick = onAllow)
            }
        }
    }

    open class PermissionViewModel : ViewModel() {
        /**
         * Starts false, so the dialog is hidden until the button is pressed. Writes go through
         * Compose snapshot state, which is what drives recomposition in onCreateView.
         */
        open var isDialogVisible by mutableStateOf(false)

        /**
         * The context is taken per call instead of stored, so the view model keeps no reference to
         * it between checks.
         */
        open fun isPermissionGranted(context: Context) = areNotificationsEnabled(context)

        open fun showDialog() {
            isDialogVisible = true
        }

        open fun hideDialog() {
            isDialogVisible = false
        }
    }
}
