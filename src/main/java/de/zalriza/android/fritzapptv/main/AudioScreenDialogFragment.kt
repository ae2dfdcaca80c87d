/*
 * Shows a Compose-based audio dialog whose state lives in a StreamSelectionState view model, and
 * links that state to the TV service while the dialog is open. The service is bound when the view
 * is created and unbound on dismiss. The connection callback hands the service to the view model
 * and asks it to refresh, and it clears the service on disconnect. OK applies the selection before
 * closing, dismissing closes without applying, and any configuration change closes the dialog.
 */
package de.zalriza.android.fritzapptv.main

import android.content.ComponentName
import android.content.DialogInterface
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import de.zalriza.android.fritzapptv.TvService
import de.zalriza.android.fritzapptv.util.getFragmentViewModel
import de.zalriza.android.fritzapptv.util.ViewModelHelper.Companion.getInstance
import de.zalriza.android.fritzapptv.util.toComposeView

class AudioScreenDialogFragment: DialogFragment() {
    private val viewModel by lazy { createViewModel() }
    /**
     * One connection object for each fragment, because unbindService must receive the same
     * instance that was passed to bindService.
     */
    private val serviceConnection = TvServiceConnection()

    private val dialogContent: @Composable () -> Unit = {
        AudioDialog(
            viewModel = viewModel,
            onOk = { onDialogClosed() },
            onDismiss = { onDismissRequested() }
        )
    }

    private fun onDismissRequested() {
        this.dismiss()
    }

    /**
     * The selection is applied before dismiss, because dismiss leads to onDismiss, which clears
     * the service from the view model.
     */
    private fun onDialogClosed() {
        viewModel.applySelection()
        this.dismiss()
    }

    private fun bindTvService() {
        val context = requireContext()
        TvService.bindService(context, serviceConnection)
    }

    private fun unbindTvService() {
        val context = requireContext()
        TvService.unbindService(context, serviceConnection)
        // Cleared explicitly because an unbind requested by the client does not trigger
        // onServiceDisconnected.
        viewModel.setService(null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Closes instead of relaying out, so the user must reopen the dialog after rotation or
        // another configuration change.
        this.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bindTvService()
        return toComposeView(dialogContent)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        unbindTvService()
    }

    private inner class TvServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Assumes the bound service returns a TvService.ServiceBinder, and any other binder
            // type throws a ClassCastException here.
            val binder = service as TvService.ServiceBinder
            val tvService = binder.getService().get()

            if (tvService != null) {
                viewModel.setService(tvService)
            }
            // Runs even when getService yields null, so the refresh then uses whatever service the
            // view model already holds, if any.
            viewModel.refresh()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            viewModel.setService(null)
        }
    }

    companion object {
        /**
         * Fixed sizes in density-independent pixels, kept in the companion so that code outside
         * this fragment can read them.
         */
        val dialogWidth: Dp = 750.dp
        val dialogHeight: Dp = 660.dp
        val dialogMinWidth: Dp = 400.dp

        private fun AudioScreenDialogFragment.createViewModel(): StreamSelectionState {
            return getInstance().getFragmentViewModel(this, modelClass = StreamSelectionState::class.java)
        }
    }
}
