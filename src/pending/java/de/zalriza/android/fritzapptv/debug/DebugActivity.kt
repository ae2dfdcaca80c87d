/*
 * Runs a debug screen bound to a DebugViewModel and reacts to that model's property changes.
 * onCreate binds the layout, which first creates the view model through a lazily built factory,
 * then hands it the configuration, attaches the activity, loads it and logs device build details.
 * Between onStart and onStop a callback routes three property ids to normal log writing, error log
 * writing or opening a TextActivity with the model's display text.
 */
package de.zalriza.android.fritzapptv.debug

import J7.n_2

import android.os.Build
import android.os.Bundle

import androidx.databinding.Observable

import databinding.ActivityDebugBinding
import databinding.bindContentView

import de.zalriza.android.fritzapptv.BaseActivity
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.TextActivity
import de.zalriza.android.fritzapptv.util.DisplayConfig
import de.zalriza.android.fritzapptv.util.ViewModelChangedCallback
import de.zalriza.android.fritzapptv.util.setupScreen
import de.zalriza.android.fritzapptv.util.toLogTag
import de.zalriza.android.fritzapptv.util.viewModelProvider
import de.zalriza.android.fritzapptv.util.writeErrorLog
import de.zalriza.android.fritzapptv.util.writeLog

import org.jetbrains.anko.internals.AnkoInternals

class DebugActivity : BaseActivity() {

    /**
     * Lazy so the factory first reads resources.configuration during onCreate, once the activity
     * has resources.
     */
    private val viewModelFactory: DebugViewModel.Factory by lazy {
        createViewModelFactory(this)
    }

    private val viewModel: DebugViewModel by lazy {
        createViewModel(this)
    }

    /**
     * Registered in onStart and removed in onStop, so view model changes reach this activity only
     * while it is started.
     */
    private val propertyCallback = ViewModelChangedCallback { s, i->
        handleViewModelChange(this, s, i)
    }

    fun openTextActivity(text: String) {
        // Empty text opens no screen.
        if (text.isNotEmpty()) {
            // The text goes as a single string extra under the fully qualified EXTRA_TEXT key, so
            // the receiving screen reads it under that key.
            AnkoInternals.internalStartActivity(this, TextActivity::class.java, arrayOf(
                    "de.zalriza.android.fritzapptv.EXTRA_TEXT" to text))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = bindContentView(this, R.layout.activity_debug) as ActivityDebugBinding
        binding.lifecycleOwner = this
        // Reading viewModel here runs createViewModel, which in turn builds the factory from
        // resources.configuration, so both lazy properties are first initialized at this point.
        binding.setViewModel(viewModel)
        // The model gets the current configuration before attach and load run.
        viewModel.updateConfiguration(resources.configuration)
        viewModel.attach(this)
        viewModel.load(this)

        logDeviceInfo()
        // DisplayConfig is updated from the same configuration the view model received above.
        DisplayConfig.update(resources.configuration)
        setupScreen(this)
    }

    override fun onStart() {
        super.onStart()
        // The same callback instance is used for adding and removing, which lets onStop unregister
        // exactly what was added here.
        viewModel.addOnPropertyChangedCallback(propertyCallback)
    }

    override fun onStop() {
        super.onStop()
        viewModel.removeOnPropertyChangedCallback(propertyCallback)
    }

    /**
     * Logged at verbose level once per onCreate, so again each time the activity is recreated.
     */
    private fun logDeviceInfo() {
        // Builds one verbose entry with one line per field. Each ABI array is passed through n_2.f
        // and joined with the default comma-and-space separator, so two entries print as "a, b".
        JLog.v(logTag,
                "Hardware: ${Build.HARDWARE}\n" +
                        "Device: ${Build.DEVICE}\n" +
                        "Id: ${Build.ID}\n" +
                        "PRODUCT: ${Build.PRODUCT}\n" +
                        "BOARD: ${Build.BOARD}\n" +
                        "SUPPORTED_ABIS: ${n_2.f(Build.SUPPORTED_ABIS).joinToString()}\n" +
                        "SUPPORTED_32_BIT_ABIS: ${n_2.f(Build.SUPPORTED_32_BIT_ABIS).joinToString()}\n" +
                        "SUPPORTED_64_BIT_ABIS: ${n_2.f(Build.SUPPORTED_64_BIT_ABIS).joinToString()}\n" +

                        "MANUFACTURER: ${Build.MANUFACTURER}\n" +
                        "BRAND: ${Build.BRAND}\n" +
                        "MODEL: ${Build.MODEL}\n" +
                        "BOOTLOADER: ${Build.BOOTLOADER}\n" +

                        "VERSION.INCREMENTAL: ${Build.VERSION.INCREMENTAL}\n" +
                        "VERSION.RELEASE: ${Build.VERSION.RELEASE}\n" +
                        "VERSION.SDK: ${Build.VERSION.SDK_INT}\n" +
                        "VERSION.CODENAME: ${Build.VERSION.CODENAME}\n")
    }

    companion object {
        /**
         * Shared by the device info log and the companion's log writers.
         */
        private val logTag = DebugActivity::class.toLogTag()

        /**
         * Property ids must match those the view model notifies with; any other id is ignored.
         */
        private fun handleViewModelChange(activity: DebugActivity,
                                          sender: Observable?,
                                          propertyId: Int) =
                when (propertyId) {
                    // The log text is read from the view model when the notification arrives.
                    56 -> writeLog(logTag, activity.viewModel.getLogText())
                    109 -> writeErrorLog(logTag, activity.viewModel.getErrorLogText())
                    // Goes through openTextActivity, so an empty display text opens nothing.
                    108 -> activity.openTextActivity(activity.viewModel.getDisplayText())
                    else -> {
                    }
                }

        /**
         * Touches viewModelFactory on first use, so the configuration is read only then.
         */
        private fun createViewModel(activity: DebugActivity)
                : DebugViewModel =
                viewModelProvider().get(activity, activity.viewModelFactory, DebugViewModel::class.java)

        /**
         * Each call creates a new DebugSettings, and the lazy viewModelFactory property makes this
         * run at most once per activity instance.
         */
        private fun createViewModelFactory(activity: DebugActivity)
                : DebugViewModel.Factory =
                DebugViewModel.Factory(DebugSettings(), activity.resources.configuration)
    }
}
