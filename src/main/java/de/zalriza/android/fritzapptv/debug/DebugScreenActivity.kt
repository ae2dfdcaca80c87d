/*
 * Shows a scrolling column of debug cards built with Jetpack Compose, covering device,
 * configuration, insets, brightness, battery, time format, storage, UPnP, receiver and preference
 * details. The activity lazily gets a DebugViewModel from ViewModelHelper, using a factory built
 * over DebugSettings. The cards read their values from that view model and send button clicks back
 * to it. Text results are either written to the log through logMultiline or opened full screen in
 * TextScreenActivity. The content is keyed on the current configuration, and a SideEffect logs a
 * block of Build properties after each composition of that keyed block.
 */
package de.zalriza.android.fritzapptv.debug

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.TextScreenActivity
import de.zalriza.android.fritzapptv.TrackingActivity
import de.zalriza.android.fritzapptv.getInstance
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.describe as describeConfiguration
import de.zalriza.android.fritzapptv.util.focusBorder
import de.zalriza.android.fritzapptv.util.formatFloat
import de.zalriza.android.fritzapptv.util.formatSize
import de.zalriza.android.fritzapptv.util.getClassTag
import de.zalriza.android.fritzapptv.util.getRealScreenSize
import de.zalriza.android.fritzapptv.util.getScreenSize
import de.zalriza.android.fritzapptv.util.logMultiline
import org.jetbrains.anko.startActivity
import theme.AppTheme as AppStyle
import theme.AppTheme

/**
 * This screen presents a list of information of the debug state of the app.
 */
class DebugScreenActivity : TrackingActivity() {

    /**
     * Shared by copyDeviceInfo and logText, so every log line from this screen carries the same
     * tag.
     */
    private val logTag = DebugScreenActivity::class.getClassTag()
    /**
     * Lazy, so DebugSettings is constructed only when the view model is first requested.
     */
    private val viewModelFactory by lazy { DebugViewModel.ViewModelFactory(DebugSettings()) }
    /**
     * Resolved on first read, which happens in onCreate at the latest because updateBrightness is
     * called there. All cards then share this single instance.
     */
    private val viewModel by lazy {
        val factory = viewModelFactory
        ViewModelHelper.getInstance().getViewModel(this, factory, DebugViewModel::class.java)
    }

    /**
     * setContent only registers the UI. updateBrightness is called right after it to load the
     * brightness values that BrightnessCard displays.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // rebuild the whole screen whenever the configuration changes
                key(LocalConfiguration.current) {
                    // SideEffect runs after every successful composition of this scope. A
                    // configuration change, which replaces the key, therefore logs the device
                    // block again.
                    SideEffect { copyDeviceInfo() }
                    DebugScreen()
                }
            }
        }
        // The Update button in BrightnessCard triggers this same call later on demand.
        viewModel.updateBrightness(this)
    }

    @Composable
    fun DebugScreen() {
        // Cards are kept as composable lambdas so LazyColumn composes only those on screen. The
        // order of this list is the order shown.
        val cards = listOf<@Composable () -> Unit>(
            { DeviceCard() },
            { ResourceCard() },
            { InsetsCard() },
            { BrightnessCard() },
            { BatteryCard() },
            { TimeFormatCard() },
            { StorageCard() },
            { UpnpCard() },
            { BoxCard() },
            { PreferencesCard() },
        )

        // Navigation goes through onBackPressedDispatcher, so the toolbar arrow behaves like the
        // system back action.
        ScreenScaffold(
            topBar = {
                SimpleTopAppBar(
                    title = "Debug",
                    onNavigationClick = { onBackPressedDispatcher.onBackPressed() },
                )
            },
            containerColor = colorResource(R.color.grey_background),
        ) { paddings ->
            LazyColumn(
                modifier = Modifier.padding(paddings),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Items are keyed by position. Inserting a card shifts the identity of every card
                // after it.
                items(cards) { card -> card() }
            }
        }
    }

    /**
     * Gives every card the same frame: full width, white, flat, 8dp corners, with the focusBorder
     * modifier applied. Content is laid out in a padded column.
     */
    @Composable
    private fun DebugCard(content: @Composable ColumnScope.() -> Unit) {
        Card(
            modifier = Modifier.fillMaxWidth().focusBorder(),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = Color.White,
            elevation = 0.dp,
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
                content()
            }
        }
    }

    @Composable
    fun DeviceCard() {
        DebugCard {
            Header("Gerät-Informationen")
            Info("Modell:", Build.MANUFACTURER + ", " + Build.MODEL)
            // SUPPORTED_ABIS is joined with the default ", " separator, so several ABIs appear on
            // one line.
            Info("Hardware:", Build.HARDWARE + ", " + Build.BOARD + ", " + Build.SUPPORTED_ABIS.asList().joinToString())
            val sdk = Build.VERSION.SDK_INT
            // With SDK_INT 33 and RELEASE "13", the line reads "Level 33, " followed by the name
            // from DebugViewModel.codename(33), then ", Revision 13".
            Info("SDK:", "Level " + sdk + ", " + DebugViewModel.codename(sdk) + ", Revision " + Build.VERSION.RELEASE)
        }
    }

    @Composable
    fun ResourceCard() {
        val context = LocalContext.current
        // Both sizes are read from the composition context and formatted with formatSize, then
        // joined into one string for the Display row.
        val displaySize = context.getScreenSize().formatSize() + ", real size " + context.getRealScreenSize().formatSize()

        DebugCard {
            Header("Ressource Konfiguration")
            // The first row is the activity configuration from the composition. The second is the
            // application resources configuration, so any difference between the two becomes
            // visible.
            Info("Activity:", LocalConfiguration.current.describeConfiguration())
            val configuration = getInstance().resources.configuration
            Info("App:", configuration.describeConfiguration())
            Info("Display:", displaySize)
        }
    }

    @Composable
    fun InsetsCard() {
        DebugCard {
            Header("Insets")
            // Each inset type is converted to text by toInfo and shown under its own label.
            Info("statusBars:", toInfo(WindowInsets.statusBars))
            Info("navigationBars:", toInfo(WindowInsets.navigationBars))
            Info("displayCutout:", toInfo(WindowInsets.displayCutout))
        }
    }

    @Composable
    fun BrightnessCard() {
        DebugCard {
            Header("Helligkeit")
            // Window brightness is a float shown with three decimals. The two system values are
            // printed with toString.
            Info("Window Bright.:", viewModel.windowBrightness.formatFloat(3))
            Info("System Bright.:", viewModel.systemBrightness.toString())
            Info("System Bright.Mode:", viewModel.systemBrightnessMode.toString())
            // Each button hands this activity to the view model. SpaceBetween spreads the three
            // buttons across the card width.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Button(onClick = { viewModel.restoreWindowBrightness(this@DebugScreenActivity) }) {
                    Text("Reset")
                }
                Button(onClick = { viewModel.applyScreenBrightness(this@DebugScreenActivity) }) {
                    Text("System")
                }
                Button(onClick = { viewModel.updateBrightness(this@DebugScreenActivity) }) {
                    Text("Update")
                }
            }
        }
    }

    @Composable
    fun BatteryCard() {
        DebugCard {
            Header("Batterie")
            // Battery values are strings already held by the view model. This card only displays
            // them.
            Info("Ladung:", viewModel.batteryCharge)
            Info("Status:", viewModel.batteryStatus)
            Info("Werte:", viewModel.batteryValues)
        }
    }

    @Composable
    fun TimeFormatCard() {
        DebugCard {
            Header("Time Format")
            // The three-argument Info overload shows each format's pattern next to a sample
            // produced with it.
            Info("ShortTime", viewModel.shortTimePattern, viewModel.shortTimeSample)
            Info("MediumTime", viewModel.mediumTimePattern, viewModel.mediumTimeSample)
            Info("MediumDateTime:", viewModel.mediumDateTimePattern, viewModel.mediumDateTimeSample)
            Info("ShortDate:", viewModel.shortDatePattern, viewModel.shortDateSample)
            Info("MediumDate:", viewModel.mediumDatePattern, viewModel.mediumDateSample)
            Info("FullDate:", viewModel.fullDatePattern, viewModel.fullDateSample)
        }
    }

    @Composable
    fun StorageCard() {
        DebugCard {
            Header("Internal Storage")
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // Files and Cache only write their dumps to the log. Show opens the list of
                // storage files as text, one entry per line.
                Button(onClick = { logText(viewModel.dumpFilesDir(this@DebugScreenActivity)) }) {
                    Text("Files")
                }
                Button(onClick = { logText(viewModel.dumpCacheDir(this@DebugScreenActivity)) }) {
                    Text("Cache")
                }
                Button(onClick = { launchTextLines(viewModel.listStorageFiles(this@DebugScreenActivity)) }) {
                    Text("Show")
                }
            }
        }
    }

    @Composable
    fun UpnpCard() {
        DebugCard {
            Header("UPnP")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // weight(1f) lets the info text take the remaining width, so the Reset button
                // keeps its natural size.
                InfoText(viewModel.upnpInfo, Modifier.weight(1f))
                Button(onClick = { viewModel.resetUpnp() }) {
                    Text("Reset")
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // The discovery result arrives through the callback and is shown with sendText. An
                // empty result opens nothing.
                Button(onClick = { viewModel.discoverUpnp { sendText(it) } }) {
                    Text("Search")
                }
            }
        }
    }

    @Composable
    fun BoxCard() {
        DebugCard {
            Header("aktueller Receiver")
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // Each button asks the view model for one piece of receiver data. The text passed
                // to the callback is shown in TextScreenActivity.
                Button(onClick = { viewModel.fetchBoxUser { sendText(it) } }) {
                    Text("User")
                }
                Button(onClick = { viewModel.fetchBoxHost { sendText(it) } }) {
                    Text("Host")
                }
                Button(onClick = { viewModel.fetchBoxChannels { sendText(it) } }) {
                    Text("Channels")
                }
                Button(onClick = { viewModel.fetchBoxAddress { sendText(it) } }) {
                    Text("Address")
                }
                Button(onClick = { viewModel.fetchBoxStatus { sendText(it) } }) {
                    Text("Status")
                }
            }
        }
    }

    @Composable
    fun PreferencesCard() {
        DebugCard {
            Header("Preferences")
            // Each checkbox reads its state from the view model and writes changes back through
            // the matching change method, which recomposes the box.
            LabeledCheckBox("Need Internet Tipp anzeigen", viewModel.needInternetTip) { viewModel.changeNeedInternetTip(it) }
            LabeledCheckBox("Intro gezeigt", viewModel.introShown) { viewModel.changeIntroShown(it) }
            LabeledCheckBox("Analytics OptOut", viewModel.analyticsOptOut) { viewModel.changeAnalyticsOptOut(it) }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Button(onClick = { sendText(viewModel.dumpPreferences()) }) {
                    Text("Show")
                }
            }
        }
    }

    @Composable
    fun LabeledCheckBox(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
        // The whole row toggles with the negated current value, so tapping the label works like
        // tapping the box. The Checkbox also receives the callback directly.
        Row(
            modifier = Modifier.clickable { onCheckedChange(!checked) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(checked, onCheckedChange)
            Text(label)
        }
    }

    @Composable
    private fun Header(text: String) {
        Text(text, color = AppStyle.colors.header, style = AppStyle.typography.header)
    }

    @Composable
    private fun Info(title: String, value: String) {
        // Widths up to and including 480dp stack the title above an indented value; wider screens
        // use two columns. A 411dp phone stacks, a 960dp tablet shows the title and value side by
        // side.
        if (LocalConfiguration.current.screenWidthDp <= 480) {
            InfoNarrow(title, value)
        } else {
            InfoWide(title, value)
        }
    }

    @Composable
    private fun InfoWide(title: String, value: String) {
        // The title column is fixed at 150dp so values line up across rows. The value takes the
        // remaining width.
        val titleWidth = 150.dp
        Row(horizontalArrangement = Arrangement.spacedBy(AppStyle.dimensions.small)) {
            InfoText(title, Modifier.width(titleWidth))
            InfoText(value, Modifier.weight(1f))
        }
    }

    @Composable
    private fun InfoNarrow(title: String, value: String) {
        Column {
            InfoText(title)
            // The value is indented by the medium dimension so it reads as belonging to the title
            // above.
            InfoText(value, Modifier.padding(start = AppStyle.dimensions.medium))
        }
    }

    @Composable
    private fun Info(title: String, value: String, value2: String) {
        // Uses the same 480dp threshold as the two-value Info, so both row types switch layout
        // together.
        if (LocalConfiguration.current.screenWidthDp <= 480) {
            InfoNarrow(title, value, value2)
        } else {
            InfoWide(title, value, value2)
        }
    }

    @Composable
    private fun InfoWide(title: String, value: String, value2: String) {
        // The title and the first value are both 150dp wide, and the second value fills the rest.
        // Patterns and samples therefore line up in separate columns.
        val titleWidth = 150.dp
        Row(horizontalArrangement = Arrangement.spacedBy(AppStyle.dimensions.small)) {
            InfoText(title, Modifier.width(titleWidth))
            InfoText(value, Modifier.width(titleWidth))
            InfoText(value2, Modifier.weight(1f))
        }
    }

    @Composable
    private fun InfoNarrow(title: String, value: String, value2: String) {
        Column {
            InfoText(title)
            InfoText(value, Modifier.padding(start = AppStyle.dimensions.medium))
            InfoText(value2, Modifier.padding(start = AppStyle.dimensions.medium))
        }
    }

    @Composable
    fun InfoText(text: String, modifier: Modifier = Modifier) {
        Text(text, modifier, color = AppStyle.colors.text, style = AppStyle.typography.body)
    }

    /**
     * Builds one "NAME: value" line per Build property, each ending in a newline, and writes the
     * whole block to the log at verbose level.
     */
    private fun copyDeviceInfo() {

        val info = StringBuilder()
        info.append("Hardware: " + Build.HARDWARE).append("\n")
        info.append("Device: " + Build.DEVICE).append("\n")
        info.append("Id: " + Build.ID).append("\n")
        info.append("PRODUCT: " + Build.PRODUCT).append("\n")
        info.append("BOARD: " + Build.BOARD).append("\n")
        // The ABI arrays are joined with ", ". An empty array, such as no 32-bit ABIs, gives a
        // label followed by nothing.
        info.append("SUPPORTED_ABIS: " + Build.SUPPORTED_ABIS.joinToString()).append("\n")
        info.append("SUPPORTED_32_BIT_ABIS: " + Build.SUPPORTED_32_BIT_ABIS.joinToString()).append("\n")
        info.append("SUPPORTED_64_BIT_ABIS: " + Build.SUPPORTED_64_BIT_ABIS.joinToString()).append("\n")
        info.append("MANUFACTURER: " + Build.MANUFACTURER).append("\n")
        info.append("BRAND: " + Build.BRAND).append("\n")
        info.append("MODEL: " + Build.MODEL).append("\n")

        info.append("BOOTLOADER: " + Build.BOOTLOADER).append("\n")
        info.append("VERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL).append("\n")
        info.append("VERSION.RELEASE: " + Build.VERSION.RELEASE).append("\n")
        info.append("VERSION.SDK: " + Build.VERSION.SDK_INT).append("\n")
        info.append("VERSION.CODENAME: " + Build.VERSION.CODENAME).append("\n")
        val deviceInfo = info.toString()
        JLog.v(logTag, deviceInfo)
    }

    /**
     * An empty list joins to an empty string, and showText then opens nothing.
     */
    fun launchTextLines(list: List<String>) {
        showText(list.joinToString("\n"))
    }

    /**
     * Passes the text to showText unchanged. It is used as the callback target for the view
     * model's fetch and discover results.
     */
    fun sendText(text: String) {
        showText(text)
    }

    /**
     * logMultiline writes the text under this screen's tag, so long dumps from the storage buttons
     * are not shown on screen.
     */
    fun logText(text: String) {
        logMultiline(logTag, text)
    }

    /**
     * Only non-empty text starts TextScreenActivity, with the text passed under the EXTRA_TEXT
     * key. Empty text does nothing, so a blank screen is never opened.
     */
    fun showText(text: String) {
        if (text.length > 0) {
            startActivity<TextScreenActivity>("de.zalriza.android.fritzapptv.EXTRA_TEXT" to text)
        }
    }
}
