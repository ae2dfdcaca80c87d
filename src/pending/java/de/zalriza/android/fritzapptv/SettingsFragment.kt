/*
 * Shows the general settings: info entries for the DVB-C and IPTV boxes, editable repeater and
 * IPTV addresses, and an entry leading to the about screen. Data comes from the TvData and
 * AppSettings singletons. Editing an address writes the new value into TvData, and the resulting
 * shared-preference change refreshes the matching info entry with the stored address and SSID. A
 * property change with id 22 on either device object rebuilds that entry from TvData. Preferences
 * are built in onCreatePreferences, listeners are attached in onViewCreated and detached in
 * onDestroyView, and tapping an info entry offers to open the box's web interface when a name is
 * known.
 */
package de.zalriza.android.fritzapptv

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.preference.Preference
import com.takisoft.preferencex.EditTextPreference
import common.AlertDialogs
import common.BasePreferenceFragment
import common.Navigation
import common.ObservableChangeCallback
import common.Tracker
import k3.d_2

class SettingsFragment : BasePreferenceFragment() {

    companion object {
        private const val EVENT_CATEGORY_DEINTERLACING = "Deinterlacing"
        private const val EVENT_ACTION_MANUAL_ADDRESSE = "Manuelle_IP_Adresseneingabe"
    }

    private val tvData = TvData.instance()

    private val settings = AppSettings.instance()

    override val screenName: String
        get() = "Einstellung"

    /**
     * Set in onAttach and cleared in onDetach. The GUI dialogs read this field and show nothing
     * while it is null.
     */
    private var context: Context? = null

    /**
     * Kept so unregisterPreferenceListener can pass the same instance that was registered.
     * Unregistering is skipped if nothing was ever registered.
     */
    private var preferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    /**
     * These stay null when the XML has no TvBoxInfoPreference under the key. In that case every
     * refresh and click setup for that entry is skipped.
     */
    private var tvInfoPreference: TvBoxInfoPreference? = null
    private var iptvInfoPreference: TvBoxInfoPreference? = null

    /**
     * One callback serves both device objects. The identity check picks which info entry to
     * rebuild, and changes from any other observable fall through the when and are ignored.
     */
    private val devicePropertyCallback =
            ObservableChangeCallback { observable, propertyId ->
                // only the binding property with id 22 refreshes the box info
                if (propertyId != 22) return@ObservableChangeCallback
                when {
                    observable === tvData!!.dvbcDevice -> updateTvInfo()
                    observable === tvData!!.iptvDevice -> updateIptvInfo()
                }
            }

    private fun registerPreferenceListener() {
        preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences
                                                                                        , key ->
            onPreferenceChanged(
                    sharedPreferences, key)
        }
        settings.preferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    private fun onPreferenceChanged(sharedPreferences: SharedPreferences
                                    , key: String?) {
        // Address keys refresh only the SSID and address of the info entry, reading the address
        // back from AppSettings. Switching deinterlacing on sends a tracking event, while
        // switching it off does nothing.
        when (key) {
            "repeateradr" -> {
                val infor_preference = tvInfoPreference
                if (infor_preference != null) infor_preference!!.setInfo(TvBoxInfoModel(ssid = tvData!!.ssid
                        , address = settings.repeaterAddress()))
            }
            "iptvadr" -> {
                val infor_preference = iptvInfoPreference
                if (infor_preference != null) infor_preference!!.setInfo(TvBoxInfoModel(ssid = tvData!!.ssid
                        , address = settings.iptvAddress()))
            }
            "use_deinterlace" -> {
                val deinterlaceEnable = sharedPreferences.getBoolean(key, false)
                if (deinterlaceEnable) {
                    Tracker.trackEvent(EVENT_CATEGORY_DEINTERLACING)
                }
            }
        }
    }

    private fun addDeviceCallbacks() {
        tvData!!.dvbcDevice.addOnPropertyChangedCallback(devicePropertyCallback)
        tvData!!.iptvDevice.addOnPropertyChangedCallback(devicePropertyCallback)
    }

    private fun unregisterPreferenceListener() {
        if (preferenceChangeListener != null) settings.preferences().unregisterOnSharedPreferenceChangeListener(
                preferenceChangeListener)
    }

    private fun removeDeviceCallbacks() {
        tvData!!.dvbcDevice.removeOnPropertyChangedCallback(devicePropertyCallback)
        tvData!!.iptvDevice.removeOnPropertyChangedCallback(devicePropertyCallback)
    }

    private fun setupPreferences() {
        addPreferencesFromResource(R.xml.pref_general)

        var preference = findPreference<Preference>("tv_info_preferences")
        tvInfoPreference = if (preference is TvBoxInfoPreference) preference as TvBoxInfoPreference? else null

        preference = findPreference<Preference>("iptv_info_preferences")
        iptvInfoPreference = if (preference is TvBoxInfoPreference) preference as TvBoxInfoPreference? else null

        preference = findPreference<Preference>("about")
        if (preference != null) preference.setOnPreferenceClickListener { onAboutClick(it) }

        // The as? cast means a preference of another type under this key gets no message, hint or
        // change listener.
        val repeaterPreference = findPreference<Preference>("repeateradr") as? EditTextPreference
        if (repeaterPreference != null) {
            repeaterPreference.W0(R.string.message_repeateradr)
            repeaterPreference.a1 { editText -> setRepeaterHint(editText) }
            repeaterPreference.setOnPreferenceChangeListener { preference, newValue -> onRepeaterAddressChanged(preference, newValue) }
        }
        // Fills the DVB-C entry right away, so it shows current TvData before any property
        // callback fires.
        updateTvInfo()
        preference = tvInfoPreference
        if (preference != null) {
            preference.setOnPreferenceClickListener { onTvInfoClick(it) }
        }

        // Without IPTV support, no IPTV listener or refresh is set up, and both IPTV entries,
        // where found, are passed to the screen's Z0.
        if (TvData.isIptvSupported()) {
            val iptvAddressPreference = findPreference<Preference>("iptvadr") as? EditTextPreference
            if (iptvAddressPreference != null) {
                iptvAddressPreference.W0(R.string.message_iptv_address)
                iptvAddressPreference.a1 { editText -> setIptvHint(editText) }
                iptvAddressPreference.setOnPreferenceChangeListener { preference, newValue -> onIptvAddressChanged(preference, newValue) }
            }
            updateIptvInfo()
            preference = iptvInfoPreference
            if (preference != null) {
                preference.setOnPreferenceClickListener { onIptvInfoClick(it) }
            }
        } else {
            preference = iptvInfoPreference
            if (preference != null) {
                preferenceScreen.Z0(preference)
            }
            preference = findPreference("iptvadr")
            if (preference != null) {
                preferenceScreen.Z0(preference)
            }
        }
    }

    private fun onAboutClick(it: Preference): Boolean {
        d_2.a(this).L(R.id.aboutSettings)
        return true
    }

    private fun setRepeaterHint(editText: EditText) {
        editText.setHint(R.string.hint_repeateradr)
    }

    /**
     * Returning false when the value equals the stored repeater address tells the preference
     * framework not to save it. An unchanged entry therefore neither sends a tracking event nor
     * touches TvData. Otherwise the new text goes to dvbcAddress and the save proceeds, after
     * which onPreferenceChanged can refresh the info entry.
     */
    private fun onRepeaterAddressChanged(preference: Preference, newValue: Any?): Boolean {
        if (settings.repeaterAddress() != newValue) {
            Tracker.trackEvent(EVENT_ACTION_MANUAL_ADDRESSE)
            tvData!!.dvbcAddress = newValue as String
            return true
        }
        return false
    }

    /**
     * Offers the dialog only when the box name is non-empty. Returning false leaves the click
     * unconsumed.
     */
    private fun onTvInfoClick(it: Preference): Boolean {
        if (tvData!!.tvName.length > 0) showTvGuiDialog()
        return false
    }

    private fun setIptvHint(editText: EditText) {
        editText.setHint(R.string.hint_iptv_address)
    }

    /**
     * Applies the same rule as onRepeaterAddressChanged to the IPTV address, writing into
     * TvData.iptvAddress.
     */
    private fun onIptvAddressChanged(preference: Preference, newValue: Any?): Boolean {
        if (settings.iptvAddress() != newValue) {
            Tracker.trackEvent(EVENT_ACTION_MANUAL_ADDRESSE)
            tvData!!.iptvAddress = newValue as String
            return true
        }
        return false
    }

    private fun onIptvInfoClick(it: Preference): Boolean {
        if (tvData!!.iptvName.length > 0) showIptvGuiDialog()
        return false
    }

    /**
     * Asks whether to open the box GUI, naming the DVB-C box in the show_gui text. Only the yes
     * button has a handler, which opens the GUI at dvbcAddress.
     */
    private fun showTvGuiDialog() {
        val context = context
        if (context != null) {
            val message = getString(R.string.show_gui
                    , tvData!!.tvName)
            AlertDialogs.create(context, message).m(R.string.yes) { dialogInterface, i ->
                onDvbcGuiConfirmed(dialogInterface, i)
            }.j(R.string.no, null).t()
        }
    }

    private fun onDvbcGuiConfirmed(dialogInterface: DialogInterface, i: Int) {
        Navigation.openGui(tvData!!.dvbcAddress)
    }

    /**
     * Mirrors showTvGuiDialog for the IPTV box, using iptvName and, on yes, iptvAddress.
     */
    private fun showIptvGuiDialog() {
        val context = context
        if (context != null) {
            val message = getString(R.string.show_gui
                    , tvData!!.iptvName)
            AlertDialogs.create(context, message).m(R.string.yes) { dialogInterface, i ->
                onIptvGuiConfirmed(dialogInterface, i)
            }.j(R.string.no, null).t()
        }
    }

    private fun onIptvGuiConfirmed(dialogInterface: DialogInterface, i: Int) {
        Navigation.openGui(tvData!!.iptvAddress)
    }

    /**
     * Rebuilds the whole entry from TvData: name, OS, SSID and DVB-C address. It is called once at
     * setup and again on device property 22.
     */
    private fun updateTvInfo() {
        val preference = tvInfoPreference
        if (preference != null) {
            preference.setInfo(TvBoxInfoModel(tvData!!.tvName, tvData!!.tvfritzOs, tvData!!
                                                      .ssid
                    , tvData!!.dvbcAddress))
        }
    }

    /**
     * Does the same for IPTV, reading iptvName, iptvFritzOs, the shared SSID and iptvAddress.
     */
    private fun updateIptvInfo() {
        val preference = iptvInfoPreference
        if (preference != null) {
            preference.setInfo(TvBoxInfoModel(tvData!!.iptvName, tvData!!.iptvFritzOs
                    , tvData!!.ssid, tvData!!.iptvAddress))
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setupPreferences()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    /**
     * These removals pair with the registrations in onViewCreated, so the long-lived singletons
     * stop holding this fragment once its view is gone.
     */
    override fun onDestroyView() {
        removeDeviceCallbacks()
        unregisterPreferenceListener()
        super.onDestroyView()
    }

    override fun onDetach() {
        context = null
        super.onDetach()
    }

    /**
     * Listeners are attached only after the preferences exist, so every refresh they trigger finds
     * the info entries already set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerPreferenceListener()
        addDeviceCallbacks()
    }
}
