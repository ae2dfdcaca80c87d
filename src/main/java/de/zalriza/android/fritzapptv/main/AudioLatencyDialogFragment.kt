/*
 * Shows an alert dialog with a data-bound layout for setting the audio latency, backed by a view
 * model from the shared view model helper. The view model starts from the stored preference value.
 * Inside onFieldChanged it turns slider steps into latency values and turns latency changes into
 * preference writes. Cancel restores the value read when the view model was created, and OK needs
 * no handler of its own.
 */
package de.zalriza.android.fritzapptv.main

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.databinding.AbstractAudioLatencyBinding
import viewmodel.ObservableViewModel
import delegates.bindable
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.util.getFragmentViewModel
import de.zalriza.android.fritzapptv.util.ViewModelHelper.Companion.getInstance

class AudioLatencyDialogFragment: DialogFragment() {

    /**
     * Created lazily on first use, which is inside onCreateDialog when the binding needs it as its
     * listener.
     */
    private val viewModel by lazy { createViewModel() }

    private fun createView(context: Context): View {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent and not attached, because AlertDialog.setView attaches the root
        // view itself.
        val binding = DataBindingUtil.inflate<AbstractAudioLatencyBinding>(
            inflater,
            R.layout.dialog_audio_latency,
            null,
            false)

        binding.setListener(viewModel)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext()).run {
            setView(createView(requireContext()))
            setPositiveButton(R.string.ok) { di, which -> onPositiveClick(di, which) }
            setNegativeButton(R.string.cancel) { di, _ -> onNegativeClick(di) }
            create()
        }
    }

    private fun onNegativeClick(di: DialogInterface) {
        viewModel.resetLatency()
    }

    open class LatencyViewModel: ObservableViewModel() {
        /**
         * Read once when the view model is created, so resetLatency returns to this value and not
         * to the value most recently saved.
         */
        private val defaultLatency = getPreferences().audioLatency

        var latency: Int by bindable(defaultLatency)

        // Slider position; one step corresponds to 50 latency units
        var progress: Int by bindable(defaultLatency / 50)

        /**
         * Slider steps are whole numbers, so a stored latency of 175 starts the slider at step 3,
         * and any later slider change maps back to a multiple of 50: step 4 gives 200.
         */
        override fun onFieldChanged(fieldId: Int) {
            super.onFieldChanged(fieldId)
            when (fieldId) {
                // progress changed: derive the latency from the slider position
                41 -> latency = progress * 50
                // latency changed: store it in the settings
                28 -> getPreferences().audioLatency = latency
            }
        }

        /**
         * Only latency is reset here, and progress keeps whatever slider step it currently holds.
         */
        fun resetLatency() {
            latency = defaultLatency
        }
    }

    companion object {
        // The latency is stored on every change, so confirming needs no extra action
        private fun onPositiveClick(di: DialogInterface, which: Int) {}

        /**
         * Passes this fragment as the owner argument to the helper's view model lookup.
         */
        private fun AudioLatencyDialogFragment.createViewModel(): LatencyViewModel {
            return getInstance().getFragmentViewModel(this, modelClass = LatencyViewModel::class.java)
        }
    }
}
