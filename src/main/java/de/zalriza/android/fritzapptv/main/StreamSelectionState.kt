/*
 * Keeps the audio and subtitle choices as Compose state. refresh pulls both stream lists from the
 * TV service, takes each active stream's index and builds (index, label) options. applySelection
 * sends the chosen indexes back to the service and stores language attributes in preferences. When
 * the weak reference is unset or cleared, loads give empty lists and the service receives no
 * calls. Call setService before refresh, and refresh before applySelection, because applying looks
 * the indexes up in the stored lists.
 */
package de.zalriza.android.fritzapptv.main

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import common.BaseViewModel
import de.zalriza.android.fritzapptv.FfmpegStreamAttr
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.StreamInfo
import de.zalriza.android.fritzapptv.TvService
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.TvApplication
import de.zalriza.android.fritzapptv.util.accessibilityText
import de.zalriza.android.fritzapptv.util.languageName
import java.lang.ref.WeakReference

/**
 * Verwaltet den Zustand der Audio-/Untertitel-Auswahl: Stream-Listen, UI-Optionen,
 * Indexe und den Service-Zugriff ueber eine WeakReference.
 *
 * Optionen sind als `Pair<Int, String>` (index -> label) modelliert.
 */
class StreamSelectionState : BaseViewModel() {

    var audioStreams: List<StreamInfo> by mutableStateOf(emptyList())
    var audioOptions: List<Pair<Int, String>> by mutableStateOf(emptyList())
    /**
     * -1 means no stream was active; for subtitles it also stands for the "no subtitles" option.
     */
    var audioIndex: Int by mutableStateOf(-1)
    var subtitleIndex: Int by mutableStateOf(-1)

    var subtitleStreams: List<StreamInfo> by mutableStateOf(emptyList())

    var subtitleOptions: List<Pair<Int, String>> by mutableStateOf(emptyList())

    var serviceRef: WeakReference<TvService>? = null

    /**
     * Passing null clears the reference, and later loads then return empty lists.
     */
    fun setService(value: TvService?) {
        serviceRef = value?.let { WeakReference(it) }
    }

    /**
     * This overwrites both indexes with the service's active streams, so a choice that has not yet
     * been applied is lost.
     */
    fun refresh() {
        audioStreams = loadAudioStreams().orEmpty()
        audioIndex = findActiveIndex(audioStreams)
        audioOptions = buildOptions(audioStreams)

        subtitleStreams = loadSubtitleStreams().orEmpty()
        subtitleIndex = findActiveIndex(subtitleStreams)
        subtitleOptions = buildSubtitleOptions(subtitleStreams)
    }

    fun applySelection() {
        applyAudioSelection(audioIndex)
        applySubtitleSelection(subtitleIndex)
    }

    private fun loadAudioStreams(): List<StreamInfo>? =
        serviceRef?.get()?.getAudioStreams()

    private fun loadSubtitleStreams(): List<StreamInfo>? =
        serviceRef?.get()?.getSubtitleStreams()

    private fun applyAudioSelection(index: Int) {
        serviceRef?.get()?.selectAudioStream(index)
        // When no stream has this index, the service has still been told, but the stored audio
        // preference is left unchanged.
        val chosen = audioStreams.firstOrNull { it.index == index } ?: return
        getPreferences().ffmpegAudioAttr = FfmpegStreamAttr(
            chosen.language,
            chosen.isForVisualImpaired()
        )
    }

    private fun applySubtitleSelection(index: Int) {
        serviceRef?.get()?.selectSubtitleStream(index)
        // -1 steht fuer "keine Untertitel"
        if (index == -1) {
            // An empty language clears the stored subtitle attribute for the "no subtitles"
            // choice.
            getPreferences().ffmpegSubtitleAttr = FfmpegStreamAttr("")
            return
        }
        val chosen = subtitleStreams.firstOrNull { it.index == index } ?: return
        getPreferences().ffmpegSubtitleAttr = FfmpegStreamAttr(
            chosen.language,
            chosen.isForHearingImpaired()
        )
    }

    /**
     * Returns the stream's own index field, not its list position: an active stream with index 3
     * at position 0 gives 3.
     */
    private fun findActiveIndex(streams: List<StreamInfo>): Int =
        streams.firstOrNull { it.isActive() }?.index ?: -1

    private fun buildOptions(streams: List<StreamInfo>): List<Pair<Int, String>> =
        streams.map { s ->
            s.index to (s.languageName() + " " + s.accessibilityText())
        }

    private fun buildSubtitleOptions(streams: List<StreamInfo>): List<Pair<Int, String>> = buildList {
        // The -1 entry always comes first, so there is one more option than there are streams,
        // even when the list is empty.
        add(-1 to TvApplication.instance.getString(R.string.check_tv_no_subtitles))
        addAll(buildOptions(streams))
    }
}
