/*
 * Shows a dialog that binds to TvService, loads the current audio and subtitle streams into a view
 * model, and lists each stream as a radio button; pressing apply sends the checked choices to the
 * service and saves them as player preferences. onCreateDialog registers a property callback and
 * starts the binding. When the connection arrives, refreshFromService assigns the bindable lists,
 * and their change notifications rebuild the matching radio group. Button ids are a stream index
 * plus a fixed offset, and applySelection subtracts that offset again. onDismiss removes the
 * callback, unbinds and clears the service reference.
 */
package de.zalriza.android.fritzapptv.main

import binding.AudioDialogBinding
import binding.BindingInflater
import binding.ObservableViewModel
import binding.bindable

import display.DisplayUtils

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import de.zalriza.android.fritzapptv.FfmpegStreamAttr
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ServiceLocator
import de.zalriza.android.fritzapptv.StreamInfo
import de.zalriza.android.fritzapptv.TvService
import de.zalriza.android.fritzapptv.util.ObservableCallback
import de.zalriza.android.fritzapptv.util.StreamLabels
import de.zalriza.android.fritzapptv.util.ViewModelCreator
import de.zalriza.android.fritzapptv.util.getViewModel

import java.lang.ref.WeakReference

/**
 * Shows an alert dialog providing the audio/subtitle selection.
 */
class AudioDialogFragment : DialogFragment() {

    /**
     * Resolved on first access through viewModel; every later access returns the same instance.
     */
    private val viewModelLazy = lazy { createViewModel(this) }
    /**
     * Set in onCreateDialog from ITEM_VERTICAL_PADDING_DP; any button created before that gets
     * zero padding.
     */
    private var itemPadding: Int = 0
    /**
     * Assigned in inflateBinding; the populate methods and applySelection read it, so they must
     * not run before it is set.
     */
    private lateinit var binding: AudioDialogBinding
    /**
     * Kept as one instance because unbinding must pass the same connection object that was used
     * for binding.
     */
    private val serviceConnection = TvServiceConnection()

    // Property id 8 refreshes the audio list, 122 the subtitle list
    private val propertyCallback =
        ObservableCallback { _, propertyId ->
            if (propertyId == 8) {
                populateAudioTracks()
            } else if (propertyId == 122) {
                populateSubtitleTracks()
            }
        }

    /**
     * Subtracting the offset turns a button id back into a stream index, e.g. 1003 becomes 3 and
     * the subtitles-off button 999 becomes -1. A group with nothing checked reports View.NO_ID and
     * is skipped.
     */
    private fun applySelection(@Suppress("UNUSED_PARAMETER") dialog: DialogInterface?, @Suppress(
        "UNUSED_PARAMETER"
    ) i: Int) {
        val audioId = binding.audioTracks.checkedRadioButtonId
        val subtitleId = binding.xSubtitlesGroup.checkedRadioButtonId
        if (audioId != View.NO_ID) {
            viewModel.selectAudioTrack(audioId - RADIO_BUTTON_ID_OFFSET)
        }
        if (subtitleId != View.NO_ID) {
            viewModel.selectSubtitleTrack(subtitleId - RADIO_BUTTON_ID_OFFSET)
        }
    }

    /**
     * Removes all buttons first, so repeated list notifications replace the buttons instead of
     * adding duplicates.
     */
    private fun populateAudioTracks() {
        binding.audioTracks.removeAllViews()
        viewModel.audioInfos.forEach { info ->
            binding.audioTracks.addView(createTrackButton(info))
        }
    }

    private fun populateSubtitleTracks() {
        val subInfos = viewModel.subtitleInfos
        if (subInfos.isNotEmpty()) {
            binding.xNoSubtitles.visibility = View.GONE
            // hasSubtitles is nullable, so the safe call skips it when the binding has no such
            // view.
            binding.hasSubtitles?.visibility = View.VISIBLE
            binding.xSubtitlesGroup.visibility = View.VISIBLE
            binding.xSubtitlesGroup.removeAllViews()
            // -1 is the index selectSubtitleTrack treats as subtitles off; the off button is
            // checked only when indexOfFirst finds no active stream and returns -1.
            val disabledId = -1
            val activeIndex = subInfos.indexOfFirst { it.isActive }
            binding.xSubtitlesGroup.addView(
                createRadioButton(
                    R.string.subtitle_track_disabled,
                    disabledId,
                    activeIndex < 0
                )
            )
            subInfos.forEach { info ->
                binding.xSubtitlesGroup.addView(createTrackButton(info))
            }
        } else {
            // An empty list hides the radio group and shows the no-subtitles view instead.
            binding.hasSubtitles?.visibility = View.GONE
            binding.xSubtitlesGroup.visibility = View.GONE
            binding.xNoSubtitles.visibility = View.VISIBLE
        }
    }

    private fun createViewModel(fragment: AudioDialogFragment): AudioViewModel {
        return ViewModelCreator.factory()
            .getViewModel(fragment,
                modelClass = AudioViewModel::class.java)
    }

    private val viewModel get() = viewModelLazy.value

    private fun bindTvService() {
        TvService.bind(requireContext(), serviceConnection)
    }

    private fun unbindTvService() {
        TvService.unbind(requireContext(), serviceConnection)
        viewModel.setService(null)
    }

    /**
     * The service is held only through a WeakReference, so every service call is skipped when no
     * service is set or it has been collected. Assigning either list notifies registered
     * callbacks.
     */
    open class AudioViewModel : ObservableViewModel() {
        open var serviceRef: WeakReference<TvService>? = null

        //region Audio Tracks
        open var audioInfos: List<StreamInfo> by bindable(emptyList<StreamInfo>())
        //endregion

        //region Subtitle Tracks
        open var subtitleInfos: List<StreamInfo> by bindable(emptyList<StreamInfo>())
        //endregion

        private fun fetchAudioInfos(): List<StreamInfo>? {
            return serviceRef?.get()?.getAudioStreams()
        }

        private fun fetchSubtitleInfos(): List<StreamInfo>? {
            return serviceRef?.get()?.getSubtitleStreams()
        }

        open fun selectAudioTrack(streamIndex: Int) {
            serviceRef?.get()?.selectAudioStream(streamIndex)
            // The preference is saved only when the index matches an entry in the last fetched
            // list; the service call above runs either way.
            val stream = audioInfos.firstOrNull { it.index == streamIndex }
            if (stream != null) {
                val settings = ServiceLocator.playerSettings()
                settings.setAudioPreference(FfmpegStreamAttr(stream.language, stream.isForVisualImpaired))
            }
        }

        open fun selectSubtitleTrack(streamIndex: Int) {
            serviceRef?.get()?.selectSubtitleStream(streamIndex)
            // The off choice saves a preference built from an empty language argument instead of a
            // stream's attributes.
            if (streamIndex != -1) {
                val stream = subtitleInfos.firstOrNull { it.index == streamIndex }
                if (stream != null) {
                    val settings = ServiceLocator.playerSettings()
                    settings.setSubtitlePreference(FfmpegStreamAttr(stream.language, stream.isForHearingImpaired))
                }
            } else {
                val settings = ServiceLocator.playerSettings()
                settings.setSubtitlePreference(FfmpegStreamAttr(""))
            }
        }

        open fun setService(value: TvService?) {
            serviceRef = if (value != null) WeakReference(value) else null
        }

        open fun refreshFromService() {
            // A missing service yields null, which becomes an empty list, so the dialog shows no
            // audio buttons and the no-subtitles view.
            audioInfos = fetchAudioInfos() ?: emptyList()
            subtitleInfos = fetchSubtitleInfos() ?: emptyList()
        }
    }

    private fun createTrackButton(info: StreamInfo): RadioButton {
        val btn = RadioButton(requireContext())
        btn.setPadding(0, itemPadding, 0, itemPadding)
        btn.text = "${StreamLabels.languageLabel(info)} ${StreamLabels.formatLabel(info)}"
        // Example: stream index 2 gives id 1002. Without the offset, the subtitles-off button
        // would get id -1, which equals View.NO_ID, and applySelection would ignore it.
        btn.id = RADIO_BUTTON_ID_OFFSET + info.index
        btn.isChecked = info.isActive
        return btn
    }

    private fun createRadioButton(txtResId: Int, id: Int, activeStream: Boolean): RadioButton {
        val btn = RadioButton(requireContext())
        btn.setPadding(0, itemPadding, 0, itemPadding)
        btn.text = getString(txtResId)
        btn.id = RADIO_BUTTON_ID_OFFSET + id
        btn.isChecked = activeStream
        return btn
    }

    private fun inflateBinding(context: Context): View {
        val inflater = LayoutInflater.from(context)
        binding = BindingInflater.inflate(inflater,
            R.layout.audio_dialog,
            null)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        itemPadding = DisplayUtils.dpToPx(requireContext(),
            ITEM_VERTICAL_PADDING_DP)
        // Registered before binding starts, so the lists assigned in onServiceConnected reach the
        // radio groups.
        viewModel.addOnPropertyChangedCallback(propertyCallback)
        bindTvService()
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(inflateBinding(requireContext()))
        builder.setPositiveButton(R.string.apply) { di, i ->
            applySelection(di, i)
        }
        // Fills the groups from whatever the view model holds now; once the service connects, the
        // refreshed lists rebuild them.
        populateAudioTracks()
        populateSubtitleTracks()
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After removal, later list changes no longer reach this dialog's binding.
        viewModel.removeOnPropertyChangedCallback(propertyCallback)
        unbindTvService()
    }

    private inner class TvServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            (service as TvService.LocalBinder).getServiceReference().get()?.let {
                viewModel.setService(it)
            }
            viewModel.refreshFromService()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Once the reference is cleared, later selections skip the service but still save
            // preferences.
            viewModel.setService(null)
        }
    }

    companion object {
        private const val RADIO_BUTTON_ID_OFFSET = 1000
        private const val ITEM_VERTICAL_PADDING_DP = 16
    }
}
