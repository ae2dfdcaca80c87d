/*
 * Hosts the app's navigation graph and decides which screen to show. Incoming intents and any
 * running TV or HLS service choose the screen. A receiver passes "tv_control" broadcasts to the
 * visible TV fragment, and a property callback on the channel-list view model turns its error
 * message into an error display. onCreate sets these up in order: injection, the native library
 * check, the layout, the view-model callback, the OpenGL check and the receiver. onDestroy removes
 * the callback and the receiver again. All navigation goes through the NavController of the
 * main_nav_host view.
 */
package de.zalriza.android.fritzapptv.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import de.zalriza.android.fritzapptv.ChannelType
import de.zalriza.android.fritzapptv.EpgScreenFragment
import de.zalriza.android.fritzapptv.FFmpegJNI
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ScreenDirections
import de.zalriza.android.fritzapptv.TrackingActivity
import de.zalriza.android.fritzapptv.TvService
import de.zalriza.android.fritzapptv.hls.HlsTvScreenFragment
import de.zalriza.android.fritzapptv.hls.HlsTvService
import de.zalriza.android.fritzapptv.tiles.TilesScreenFragment
import de.zalriza.android.fritzapptv.tvdisplay.TvScreenFragment
import de.zalriza.android.fritzapptv.util.PropertyChangedForwarder
import de.zalriza.android.fritzapptv.util.getClassTag
import de.zalriza.android.fritzapptv.util.getInstance
import de.zalriza.android.fritzapptv.util.setCurrentActivity
import de.zalriza.android.fritzapptv.util.showError
import jf.AppInfoUtils
import n2.Injection
import app.theme2.ThemeModeApplier
import org.jetbrains.anko.activityManager
import org.jetbrains.anko.alert
import kotlinx.coroutines.launch

@SuppressLint("InlinedApi")
class MainActivity : TrackingActivity() {

    companion object {
        private val TAG = getClassTag(MainActivity::class)
    }

    /**
     * Drops null intents, other actions and any command that arrives while the activity is below
     * STARTED, so a stopped activity forwards nothing. The control_type extra falls back to 0 when
     * absent, and only the two TV screen fragments receive it.
     */
    private inner class TvControlReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || "tv_control" != intent.action) {
                return
            }
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                when (val fragment = this@MainActivity.currentFragment) {
                    is TvScreenFragment ->
                        fragment.onReceive(intent.getIntExtra("control_type", 0))

                    is HlsTvScreenFragment ->
                        fragment.onReceive(intent.getIntExtra("control_type", 0))
                }
            }
        }
    }

    /**
     * Built on first use; in onCreate that happens after setContentView, when the orientation is
     * passed in.
     */
    private val viewModel: ChannelListViewModel by lazy {
        createViewModel()
    }

    /**
     * Kept in a field so the same instance added in onCreate can be removed in onDestroy.
     */
    private val propertyCallback =
        PropertyChangedForwarder { sender: Observable?, propertyId: Int ->
            onPropertyChanged(sender, propertyId)
        }

    private val tvControlReceiver = TvControlReceiver()

    private var hasShownError: Boolean = false

    private fun createViewModel(): ChannelListViewModel {
        val factory = ChannelListViewModel.Factory()
        return getInstance().getViewModel(this, factory, ChannelListViewModel::class.java)
    }

    /**
     * Navigation happens only when the visible fragment is the EPG screen, the tiles screen or
     * none at all; over any other screen the intent has no effect.
     */
    private fun handleIntent(intent: Intent?) {
        intent ?: return
        val showFragment = intent.getIntExtra("de.zalriza.android.fritzapptv.EXTRA_SHOW_FRAGMENT", 0)
        val channelName = intent.getStringExtra("de.zalriza.android.fritzapptv.EXTRA_NAME") ?: ""
        val channelType = intent.getIntExtra("de.zalriza.android.fritzapptv.EXTRA_TYPE", ChannelType.TVSD.getId())

        when {
            // The branches are tried in order. A running TvService wins over a running
            // HlsTvService, and both win over the intent's extras. In the service cases the
            // intent's channel name and type are ignored, so the screen opens with an empty name,
            // and TVSD on the TV path.
            TvService.isRunning -> {
                when (currentFragment) {
                    is EpgScreenFragment, is TilesScreenFragment, null -> {
                        navigateToDirections(
                            ScreenDirections.toTvScreen(
                                "",
                                ChannelType.TVSD
                            )
                        )
                    }
                }
            }

            HlsTvService.isServiceRunning -> {
                when (currentFragment) {
                    is EpgScreenFragment, is TilesScreenFragment, null -> {
                        navigateToDirections(ScreenDirections.toHlsTv(""))
                    }
                }
            }

            // Only when neither service runs do the extras matter. For example, an intent with
            // value 2, name "X" and no type extra opens the TV screen for "X" with
            // ChannelType.fromId of the TVSD id.
            showFragment == 2 -> {
                when (currentFragment) {
                    is EpgScreenFragment, is TilesScreenFragment, null -> {
                        navigateToDirections(
                            ScreenDirections.toTvScreen(
                                channelName,
                                ChannelType.fromId(channelType)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * A request to the box failed.
     */
    fun showError() {
        showError(TAG, getString(R.string.error_wlan_broken))
    }

    /**
     * The search for boxes was started again: its progress screen shows.
     */
    fun onDeviceSearchRestarted() {
        navigateTo(R.id.searchDeviceScreen)
    }

    /**
     * Cancelling the dialog ends the whole task through onErrorDismissed, so every error shown
     * here ends the session.
     */
    private fun showErrorDialog(message: String) {
        hasShownError = true
        alert(message, null) {
            titleResource = R.string.app_name
            onCancelled(::onErrorDismissed)
        }.show()
    }

    /**
     * finishAndRemoveTask also drops the task from the recent-apps list, not just this activity.
     */
    private fun onErrorDismissed(dialog: DialogInterface) {
        finishAndRemoveTask()
    }

    private fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        when (propertyId) {
            // binding id of the view model's error message
            19 -> {
                // The message resource is resolved when the property changes, so the text shown
                // matches the id set at that moment.
                val errorMessage = getString(viewModel.errorMessageId)
                showError(TAG, errorMessage)
            }
        }
    }

    /**
     * The primary navigation fragment is the nav host; its child fragments are the destinations,
     * and the first visible one is returned. The result is null when there is no host or nothing
     * is visible, and handleIntent treats null like the EPG and tiles screens.
     */
    val currentFragment: Fragment?
        get() = supportFragmentManager
            .primaryNavigationFragment
            ?.childFragmentManager
            ?.fragments
            ?.find { it.isVisible }

    /**
     * A single match among the conditions is enough, so on a matching emulator build the GL
     * version is not checked.
     */
    fun isOpenGlSupported(): Boolean {
        val activityManager = applicationContext.activityManager
        val configInfo = activityManager.deviceConfigurationInfo
        // 0x20000 is OpenGL ES 2.0; emulators are accepted as well
        return configInfo.reqGlEsVersion >= 0x20000
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
    }

    /**
     * Each helper looks the controller up again. Navigation throws if the host view has no
     * NavController yet, which is why intent handling waits for onStart.
     */
    fun navigateTo(id: Int) {

        val navController = Navigation.findNavController(
            this,
            R.id.main_nav_host
        )
        navController.navigate(id)
    }

    fun navigateToDirections(
        directions: NavDirections,
        options: NavOptions? = null
    ) {
        val navController = Navigation.findNavController(
            this,
            R.id.main_nav_host
        )
        navController.navigate(directions, options)
    }

    fun navigateUp() {
        val navController = Navigation.findNavController(
            this,
            R.id.main_nav_host
        )
        navController.navigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, which restores fragments, so injected state is in
        // place before they come back.
        Injection.instance.inject(this)
        super.onCreate(savedInstanceState)

        // A missing native library does not stop onCreate. The layout is still set, and the dialog
        // shows the error stored by FFmpegJNI.
        if (!FFmpegJNI.isLoaded()) {
            val unsatisfiedLinkError = FFmpegJNI.getUnsatisfiedLinkError()
            JLog.e(MainActivity::class.java, "FFmpegJNI", unsatisfiedLinkError)
            showErrorDialog(
                "${getString(R.string.error_loadffmpeg)}\n\n${FFmpegJNI.getUnsatisfiedLinkError().message}"
            )
        }

        setContentView(R.layout.activity_main)
        viewModel.updateOrientation(resources.configuration)
        viewModel.addOnPropertyChangedCallback(propertyCallback)

        // The OpenGL dialog can open alongside the FFmpeg one; cancelling either ends the task.
        if (!isOpenGlSupported() && !AppInfoUtils.isOpenGlCheckDisabled()) {
            val message = getString(R.string.error_no_opengl)
            JLog.e(MainActivity::class.java, message)
            showErrorDialog(getString(R.string.error_no_opengl))
        }

        setCurrentActivity(this)
        ThemeModeApplier.applyTheme(applicationContext)

        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching the receiver. The
        // InlinedApi suppression on the class covers this constant on older API levels.
        registerReceiver(tvControlReceiver, IntentFilter("tv_control"), Context.RECEIVER_NOT_EXPORTED)

        // On recreation the navigation state is restored, so the intent is applied only on a fresh
        // start. It waits for onStart, where the nav host's view gets its NavController.
        if (savedInstanceState == null) {
            lifecycleScope.launch { withStarted { handleIntent(intent) } }
        }
    }

    override fun onDestroy() {
        // Undoes the callback and receiver registrations from onCreate, before the superclass is
        // destroyed.
        viewModel.removeOnPropertyChangedCallback(propertyCallback)
        unregisterReceiver(tvControlReceiver)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        JLog.d(
            MainActivity::class.java,
            "onNewIntent(): currentChannel = ${viewModel.currentChannel}"
        )
        // Unlike onCreate, every new intent is handled at once, whatever state was saved.
        handleIntent(intent)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Rebuilds the options menu after every resume.
        invalidateOptionsMenu()
    }

    override fun onStop() {
        // Runs on every stop, before the superclass's onStop.
        viewModel.openChannelList()
        super.onStop()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Only the two TV screen fragments get the hint; any other visible fragment is left alone.
        when (val fragment = currentFragment) {
            is TvScreenFragment -> fragment.onUserLeaveHint()
            is HlsTvScreenFragment -> fragment.onUserLeaveHint()
        }
    }
}
