/*
 * Wraps the app's default SharedPreferences behind typed, overridable properties, and each
 * property reads or writes one key through the getX/putX helpers at the bottom. Enums are stored
 * as ints using the converters in SettingsConverters, device lists and stream attributes as JSON
 * strings, and dates as epoch milliseconds. The prefs field is lateinit, so init(context) must run
 * before any property is touched. The companion's instance must also be assigned before
 * getPreferences() is used. Writes go through apply(), so the next read sees them at once while
 * the disk write happens asynchronously.
 */
package de.zalriza.android.fritzapptv

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.preference.PreferenceManager
import de.zalriza.android.fritzapptv.model.TvUpnpDevice
import de.zalriza.android.fritzapptv.tiles.ChannelDelivery
import java.util.GregorianCalendar
import kotlinx.serialization.json.Json

open class AppPreferences() {
    open lateinit var prefs: SharedPreferences
    companion object {
        /**
         * Shared singleton returned by getPreferences(); it is lateinit, so reading it before it
         * is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var instance: AppPreferences

        fun parseDevices(json: String): List<TvUpnpDevice> {
            // The setter stores an empty string for an empty list, and an unset key also reads as
            // an empty string, so both are replaced by "[]" and decode to an empty list; malformed
            // JSON still throws to the caller.
            val value = if (json.isEmpty()) "[]" else json

            return Json.decodeFromString(
                kotlinx.serialization.builtins.ListSerializer(TvUpnpDevice.serializer()),
                value
            )
        }
    }

    /**
     * Stored as 0 for Hls and 1 for Dvbc; any other stored int, including the default 0 of an
     * unset key, reads back as Hls.
     */
    open var segment: ChannelDelivery
        get() = getInt("segment", 0).intToStreamType()
        set(value) = putInt("segment", value.streamTypeToInt())

    /**
     * Reading applies the auto rule of isHwDecoderEnabled, while writing always replaces the
     * three-state value with an explicit 0 or 1, so auto mode cannot be set again through this
     * property.
     */
    open var isHwDecoderActive: Boolean
        get() = isHwDecoderEnabled
        set(value) {
            // User hat entschieden
            hwDecoderState = if (value) 1 else 0
        }

    open var repeaterDevice: TvUpnpDevice?
        get() {
            val json = getString("repeaterdevice", "")
            return parseRepeaterDevice(json)
        }
        set(value) {
            // A null device is stored as an empty string, which parseRepeaterDevice maps back to
            // null.
            val json = value?.toJson() ?: ""
            putString("repeaterdevice", json)
        }

    private fun parseRepeaterDevice(json: String): TvUpnpDevice? {
        if (json.isEmpty()) return null
        return Json.decodeFromString<TvUpnpDevice>(json)
    }

    /**
     * An empty list is stored as "" rather than "[]", and parseDevices reads both back as an empty
     * list.
     */
    open var usedDevices: List<TvUpnpDevice>
        get() {
            // Any decoding failure is logged and turned into an empty list, so a corrupt stored
            // value never reaches callers as an exception.
            try {
                val json = getString("used_devices", "")
                return parseDevices(json)
            } catch (throwable: Exception) {
                JLog.e(AppPreferences::class.java, "usedDevices.get()", throwable)
            }
            return emptyList()
        }
        set(value) = putString("used_devices",
            if (value.isEmpty()) "" else value.serializeDevices())

    open var logoVersion: String
        get() = getString("logoversion", "")
        set(value) = putString("logoversion", value)

    open var channelListIndex: Int
        get() = getInt("channellistIndex", 0)
        set(value) = putInt("channellistIndex", value)

    open var favoriteChannels: ChannelList
        get() {
            // If decoding throws, the error is logged and a new empty ChannelList is returned; the
            // setter saves an empty list as the empty string.
            try {
                val json = getString("favoriteChannels", "")
                return ChannelList.fromJson(json)
            } catch (throwable: Exception) {
                JLog.e(AppPreferences::class.java, "favoriteChannels.get()", throwable)
            }
            return ChannelList()
        }
        set(value) = putString("favoriteChannels",
            if (value.isEmpty()) "" else value.toJson())

    // flag whether to show the internet tip
    open var isShowNeedInternetTip: Boolean
        get() = getBoolean("show_needinternettipp", true)
        set(value) = putBoolean("show_needinternettipp", value)

    /**
     * Kept as epoch milliseconds through getDate/putDate, so an unset key yields a calendar at
     * time 0.
     */
    open var lastAc3Track: GregorianCalendar
        get() = getDate("last_ac3_track")
        set(value) = putDate("last_ac3_track", value)

    open var ffmpegSubtitleAttr: FfmpegStreamAttr
        get() {
            // Any decoding failure, including on the empty default of an unset key, returns
            // FfmpegStreamAttr("") without logging.
            try {
                val json = getString("ffmpeg_subtitle_attr", "")
                return Json.decodeFromString<FfmpegStreamAttr>(json)
            } catch (e: Exception) {
                return FfmpegStreamAttr("")
            }
        }
        set(value) =
            putString("ffmpeg_subtitle_attr", Json.encodeToString<FfmpegStreamAttr>(value))

    open var ffmpegAudioAttr: FfmpegStreamAttr
        get() {
            // Same fallback as ffmpegSubtitleAttr, under its own key.
            try {
                val json = getString("ffmpeg_audio_attr", "")
                return Json.decodeFromString<FfmpegStreamAttr>(json)
            } catch (throwable: Exception) {
                return FfmpegStreamAttr("")
            }
        }
        set(value) =
            putString("ffmpeg_audio_attr", Json.encodeToString<FfmpegStreamAttr>(value))

    open var isShowCounterFrame: Boolean
        get() = getBoolean("show_counterframe", false)
        set(value) = putBoolean("show_counterframe", value)

    open var isDebugMode: Boolean
        get() = getBoolean("debugmode", false)
        set(value) {
            // Verbose logging follows the value written.
            JLog.addVerbose = value
            putBoolean("debugmode", value)
        }

    // Whether to use deinterlacing or not
    open var isUseDeinterlace: Boolean
        get() = getBoolean("use_deinterlace", false)
        set(value) = putBoolean("use_deinterlace", value)


    // Whether to enable picture-in-picture or not
    open var isPictureInPicture: Boolean
        get() = getBoolean("picture_in_picture", true)
        set(value) = putBoolean("picture_in_picture", value)

    // Whether the picture-in-picture dialog is shown
    open var isPipDialogEnabled: Boolean
        get() = getBoolean("pip_dialog_enabled", false)
        set(value) = putBoolean("pip_dialog_enabled", value)

    // Whether the box's web page dialog is shown
    open var isShowGui: Boolean
        get() = getBoolean("show_gui", false)
        set(value) = putBoolean("show_gui", value)

    // Audio latency
    open var audioLatency: Int
        get() = getInt("audio_latency", 0)
        set(value) = putInt("audio_latency", value)

    // Multichannel (5.1) audio output instead of the stereo downmix
    open val audioOutputMode: Boolean
        get() = getBoolean("audio_output_mode", false)

    // 3 Zustaende:
    // -1 == auto, 0 == false, 1 == true
    private var hwDecoderState: Int
        get() = getInt("use_hw_decoder_3state", -1)
        set(value) = putInt("use_hw_decoder_3state", value)

    /**
     * Resolves the three-state setting: 0 and 1 decide outright. In auto mode (-1 or any other
     * value), a device whose Build.MANUFACTURER starts with "Google", ignoring case, gets false.
     * Every other device falls back to the separate use_hw_decoder boolean, which defaults to
     * true. Example: state -1 on a non-Google device with no use_hw_decoder key returns true.
     */
    open val isHwDecoderEnabled: Boolean
        get() {
            when (hwDecoderState) {
                0 -> return false   // Benutzer will nicht
                1 -> return true
                else -> {
                    // Auto: auf Google-Geraeten kein Hardware-Decoder
                    val manufacturer = Build.MANUFACTURER
                    if(manufacturer.startsWith("Google", true) == true) {
                        return false
                    }
                }
            }
            val b = getBoolean("use_hw_decoder", true)
            return b
        }

    open var isBackgroundMode: Boolean
        get() = getBoolean("hintergrundbetrieb", true)
        set(value) = putBoolean("hintergrundbetrieb", value)

    open var isIntro: Boolean
        get() = getBoolean("intro", false)
        set(value) = putBoolean("intro", value)

    /**
     * The hidden switch (long press on the logo) that shows the debug and old settings entries.
     */
    open var settingEnabled: Boolean
        get() = getBoolean("setting_enabled", false)
        set(value) = putBoolean("setting_enabled", value)

    open var lastLogoVersionCheck: Long
        get() = getLong("lastlogoversioncheck", 0)
        set(value) = putLong("lastlogoversioncheck", value)

    open var isIgmpTracked: Boolean
        get() = getBoolean("igmptracked", false)
        set(value) = putBoolean("igmptracked", value)

    /**
     * Stored as 0 for PRIO_HD and 1 for PRIO_SD; any other value reads back as PRIO_HD.
     */
    open var channelListSorting: Priority
        get() = getInt("channel_list_sorting", 0).toSortOrder()
        set(value) = putInt("channel_list_sorting", value.sortOrderToInt())

    open fun getInt(name: String, defaultvalue: Int): Int {
        return prefs.getInt(name, defaultvalue)
    }

    /**
     * Each put opens its own editor and finishes with apply(), so every property write is a
     * separate edit.
     */
    open fun putInt(name: String, value: Int) {
        val editor = prefs.edit()
        editor.putInt(name, value)
        editor.apply()
    }

    open fun getBoolean(name: String, defaultvalue: Boolean): Boolean {
        return prefs.getBoolean(name, defaultvalue)
    }

    open fun putBoolean(name: String, value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(name, value)
        editor.apply()
    }

    open fun getDate(name: String): GregorianCalendar {
        // A new calendar in the default time zone is set from the stored milliseconds, or from 0
        // when the key is unset.
        val calender = GregorianCalendar()
        calender.timeInMillis = getLong(name, 0)
        return calender
    }

    open fun putDate(name: String, value: GregorianCalendar) {
        putLong(name, value.timeInMillis)
    }

    open var startUsage: Long
        get() = getLong("startnutzung", 0)
        set(value) = putLong("startnutzung", value)

    open var stopUsage: Long
        get() = getLong("stopnutzung", 0)
        set(value) = putLong("stopnutzung", value)

    // separate usage stats for hls
    open var startUsageHls: Long
        get() = getLong("startnutzung_hls", 0)
        set(value) = putLong("startnutzung_hls", value)

    open var stopUsageHls: Long
        get() = getLong("stopnutzung_hls", 0)
        set(value) = putLong("stopnutzung_hls", value)

    /**
     * Uses the same int mapping as channelListSorting, under its own key.
     */
    open var startUsageMode: Priority
        get() = getInt("startnutzung_mode",
            0).toSortOrder()
        set(value) = putInt("startnutzung_mode",
            value.sortOrderToInt())

    open fun getLong(name: String, defaultvalue: Long): Long {
        try {
            // A key stored under a different type makes getLong throw ClassCastException; that
            // case is logged and the default is returned instead.
            return prefs.getLong(name, defaultvalue)
        } catch (throwable: ClassCastException) {
            JLog.e(AppPreferences::class.java, "getLongPref($name)",
                throwable)
            return defaultvalue
        }
    }

    open fun putLong(name: String, value: Long) {
        val editor = prefs.edit()
        editor.putLong(name, value)
        editor.apply()
    }

    open fun getString(name: String, defaultvalue: String): String {
        // The platform getter may return null, so the default is substituted to keep the result
        // non-null.
        return prefs.getString(name, defaultvalue) ?: defaultvalue
    }

    open fun putString(name: String, value: String) {
        // Every string write, including the JSON payloads, is passed to verbose logging together
        // with its value.
        JLog.v(AppPreferences::class.java, "setStringPref($name, $value)")
        val editor = prefs.edit()
        editor.putString(name, value)
        editor.apply()
    }

    open fun init(context: Context) {
        // Must be called before any property access, since prefs is lateinit and every getter and
        // setter goes through it.
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
    }
}
