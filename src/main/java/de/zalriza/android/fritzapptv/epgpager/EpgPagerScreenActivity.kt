/*
 * Shows one TV channel's program guide as a horizontal pager with one program per page, a bottom
 * bar for paging and switching channels, and a floating play button. Channel name, type and hash
 * come from the intent extras. They go into a factory together with the TV data, and
 * ViewModelHelper uses that factory to supply the EpgPagerViewModel. All three values are lazy, so
 * the first read of viewModel during composition triggers the whole chain. The composables read
 * programs, pagerState, pagerPage, channel and logo from the view model, and the buttons call back
 * into it.
 */
package de.zalriza.android.fritzapptv.epgpager

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButtonType
import de.zalriza.android.fritzapptv.EpgProgram
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.TrackingActivity
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.tvdisplay.asDpRect
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import de.zalriza.android.fritzapptv.util.TimeFormatter
import de.zalriza.android.fritzapptv.util.ViewModelHelper
import de.zalriza.android.fritzapptv.util.AppDisplay
import s4.theme.S4AvmTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EpgPagerScreenActivity : TrackingActivity() {
    /**
     * Returned through the screenName override, which TrackingActivity reads.
     */
    private val screenName2: String = "EPG_Sendung"

    override val screenName: String
        get() = screenName2

    /**
     * Lazy chain: viewModel needs config, and config needs args. If the intent has no extras,
     * createArgs throws on the first read of viewModel, and that read happens inside composition.
     */
    private val args by lazy { createArgs() }
    private val config by lazy { createConfig() }
    /**
     * Resolved by the first composition (PagerScaffold reads viewModel.channel), so every
     * composable below shares this single instance.
     */
    val viewModel by lazy { createViewModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            S4AvmTheme {
                // rebuild the screen when the configuration changes
                key(LocalConfiguration.current) {
                    EpgPagerScreen()
                }
            }
        }
    }

    private fun createArgs(): EpgPagerScreenActivityArgs {
        // Both a null intent and a null extras bundle fall through to the exception.
        intent?.extras?.let {
            return EpgPagerScreenActivityArgs.fromBundle(it)
        }
        throw IllegalArgumentException("no args")
    }

    private fun createConfig(): EpgPagerViewModel.EpgPagerViewModelFactory {
        val tvData = getTvData()
        val channelName = args.name
        val channelType = args.type
        // The hash argument is passed in the factory's channel-number position.
        val channelNumber = args.hash
        return EpgPagerViewModel.EpgPagerViewModelFactory(tvData, channelName, channelType, channelNumber)
    }

    private fun createViewModel(): EpgPagerViewModel {
        return ViewModelHelper.getInstance().getViewModel(this, config, EpgPagerViewModel::class.java)
    }

    private fun topBarOffset(): Dp {
        // Always evaluates to 28.dp (56.dp minus 28.dp).
        return 56.dp - (56.dp / 2)
    }

    @Composable
    fun isLargeScreen(): Boolean {
        // Reads LocalConfiguration, so callers recompose when it changes. For example, a screen
        // height of 360dp returns false and the channel logo is hidden.
        val config = LocalConfiguration.current
        return config.screenHeightDp >= 400
    }

    @Composable
    private fun EpgPagerScreen() {
        // The action button is placed after the scaffold, so it draws on top of it, pinned to the
        // top end corner.
        Box(
            modifier = Modifier
        ) {
            PagerScaffold()
            // The top padding is the safe-drawing top inset plus 28dp. For example, a 24dp status
            // bar puts the button 52dp from the top. The end padding is the right inset plus the
            // theme's large spacing.
            val safeInsets = WindowInsets.safeDrawing.asDpRect()
            // Remembered without keys, so it is computed once per instance of the configuration
            // key block.
            val cutoutPadding = remember { topBarOffset() }
            val endSpacing = S4AvmTheme.spacings.large
            PagerActionButton(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(
                        top = safeInsets.top + cutoutPadding,
                        end = safeInsets.right + endSpacing
                    )
            )
        }
    }

    @Composable
    private fun PagerScaffold() {
        val channel = viewModel.channel
        // Falls back to the app name while the view model has no channel.
        val channelName = channel?.getName() ?: stringResource(R.string.app_name)
        ScreenScaffold(
            topBar = {
                SimpleTopAppBar(
                    title = channelName,
                    onNavigationClick = ::navigateBack
                )
            },
            content = { paddings ->
                Column(
                    modifier = Modifier
                        .padding(paddings)
                ) {
                    // channel logo, large screens only
                    ChannelInfo(viewModel)
                    // programs
                    if (viewModel.programs.isEmpty()) NoProgramsView(Modifier.weight(1f))
                    else ProgramsPagerView(viewModel, Modifier.weight(1f))
                    // bottom bar with buttons etc.
                    Line()
                    BottomBar(viewModel)
                }
            }
        )
    }

    private fun navigateBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    @Composable
    private fun ChannelInfo(viewModel: EpgPagerViewModel) {
        if (isLargeScreen()) {
            val bitmap = viewModel.logo
            // Uses AppDisplay.tvBitmap when the view model has no logo.
            ChannelLogo((bitmap ?: AppDisplay.tvBitmap).asImageBitmap())
        }
    }

    @Composable
    private fun ChannelLogo(image: ImageBitmap) {
        ChannelLogo(BitmapPainter(image))
    }

    @Composable
    private fun ChannelLogo(painter: Painter) {
        val horzMargin = dimensionResource(id = R.dimen.epgprogram_horz_margin_logo)
        val topMargin = dimensionResource(id = R.dimen.epgprogram_top_margin_logo)
        // The outer padding sets the margins. The background is applied before the inner
        // extraSmall padding, so the tile is 104x56dp plus extraSmall on every side.
        val logoSize = DpSize(104.dp, 56.dp)
        Image(
            painter = painter,
            contentDescription = null,  // decorative element
            modifier = Modifier
                .padding(start = horzMargin, top = topMargin)
                .background(colorResource(id = R.color.tile_image_background))
                .padding(S4AvmTheme.spacings.extraSmall)
                .size(logoSize),
        )
    }

    @Composable
    fun ChannelNavigationButtons(onPrevChannel: () -> Unit, onNextChannel: () -> Unit) {
        // The 24dp radius is half the 48dp height of the icon buttons, so the row is drawn as a
        // pill.
        val shape = RoundedCornerShape(24.dp)
        Row(
            modifier = Modifier
                .background(colorResource(R.color.s4_blue_100_navigation_bar), shape)
        ) {
            // Chevron up selects the previous channel and chevron down the next one.
            PagerIconButton(R.drawable.ic_chevron_up, onPrevChannel)
            PagerIconButton(R.drawable.ic_chevron_down, onNextChannel)
        }
    }

    @Composable
    private fun BottomBar(viewModel: EpgPagerViewModel) {
        val scope = rememberCoroutineScope()
        // Reading currentPage from the pager state recomposes this bar whenever the page settles
        // on a new index.
        val currentPage = viewModel.pagerState.currentPage
        val hasEarlier = currentPage > 0
        // pagerPage is treated as the page count. For example, with pagerPage 5 and page 4,
        // hasLater is false. With pagerPage 0, both flags are false.
        val hasLater = currentPage < viewModel.pagerPage - 1
        BottomBar(
            hasEarlier,
            earlierAction = { launchPreviousPage(scope, viewModel, currentPage) },
            hasLater,
            laterAction = { launchNextPage(scope, viewModel, currentPage) },
            previousChannelAction = { previousChannelAction(viewModel) },
            nextChannelAction = { nextChannelAction(viewModel) },
        )
    }

    @Composable
    private fun BottomBar(
        hasEarlier: Boolean,
        earlierAction: () -> Unit,
        hasLater: Boolean,
        laterAction: () -> Unit,
        previousChannelAction: () -> Unit,
        nextChannelAction: () -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(S4AvmTheme.colors.background)
                .padding(
                    horizontal = S4AvmTheme.spacings.extraLarge,
                    vertical = S4AvmTheme.spacings.extraSmall
                ),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The two weighted boxes split the leftover width equally, which keeps the channel
            // buttons centered whatever the button texts measure.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                PagerButton(stringResource(R.string.earlier), hasEarlier, onClick = earlierAction)
            }
            ChannelNavigationButtons(onPrevChannel = previousChannelAction, onNextChannel = nextChannelAction)
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
                PagerButton(stringResource(R.string.later), hasLater, onClick = laterAction)
            }
        }
    }

    private fun previousChannelAction(viewModel: EpgPagerViewModel) {
        viewModel.selectPreviousChannel()
    }

    private fun nextChannelAction(viewModel: EpgPagerViewModel) {
        viewModel.selectNextChannel()
    }

    private fun launchPreviousPage(
        scope: CoroutineScope,
        viewModel: EpgPagerViewModel,
        currentPage: Int
    ) {
        // Runs in the scope from rememberCoroutineScope, so the animation is cancelled if
        // BottomBar leaves composition. The Earlier button is disabled on page 0, so no negative
        // target comes from the UI.
        scope.launch {
            viewModel.pagerState.animateScrollToPage(currentPage - 1)
        }
    }

    private fun launchNextPage(scope: CoroutineScope, viewModel: EpgPagerViewModel, currentPage: Int) {
        // The Later button is only enabled while currentPage + 1 is below pagerPage.
        scope.launch {
            viewModel.pagerState.animateScrollToPage(currentPage + 1)
        }
    }

    @Composable
    private fun PagerButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
        FdsButton(
            text = text,
            buttonType = FdsButtonType.TERTIARY,
            enabled = enabled,
            onClick = onClick,
        )
    }

    @Composable
    private fun PagerIconButton(@DrawableRes icon: Int, onClick: () -> Unit) {
        PagerIconButton(ImageVector.vectorResource(icon), onClick)
    }

    @Composable
    private fun PagerIconButton(icon: ImageVector, onClick: () -> Unit) {
        // The 72x48dp touch target is larger than the 40dp icon it contains.
        val size = DpSize(72.dp, 48.dp)
        val iconSize = 40.dp
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(size)
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = colorResource(R.color.s4_white_100_constant)
            )
        }
    }

    private fun onPagerActionClick() {
        // Passes this activity to the view model, which does the launching.
        viewModel.launchMainActivity(this)
    }

    @Composable
    private fun PagerActionButton(modifier: Modifier = Modifier) {
        FloatingActionButton(
            onClick = ::onPagerActionClick,
            modifier = modifier,
            backgroundColor = colorResource(R.color.s4_sunflower_yellow_100),
            contentColor = colorResource(R.color.s4_charcoal_gray_73_constant),
        ) {
            Icon(Icons.Filled.PlayArrow, contentDescription = null)
        }
    }

    @Composable
    private fun ProgramDetails(program: EpgProgram?) {
        // A null program turns all four fields into empty strings, so the page still renders, just
        // blank.
        val time = program?.let { timeDisplay(it) } ?: ""
        val name = program?.episodeName ?: ""
        val description = program?.description ?: ""
        val details = program?.details ?: ""
        ProgramDetails(time, name, description, details)
    }

    @Composable
    private fun timeDisplay(program: EpgProgram): String {
        // Fills the epgpager_time format with the start date, the start time and the end time, in
        // that order.
        return stringResource(R.string.epgpager_time, TimeFormatter.formatDate(program.startTime), TimeFormatter.formatShortTime(program.startTime), TimeFormatter.formatShortTime(program.endTime))
    }

    @Composable
    private fun ProgramDetails(time: String, name: String, description: String, details: String) {
        // Each page scrolls vertically on its own, so long descriptions stay within the pager's
        // height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            EpgText(time) // time
            EpgText(name, style = S4AvmTheme.typography.titleMedium) // name
            EpgText(description, color = colorResource(R.color.s4_charcoal_gray_73)) // description
            Line(PaddingValues(vertical = S4AvmTheme.spacings.small))
            EpgText(details) // details
        }
    }

    @Composable
    private fun EpgText(
        text: String,
        modifier: Modifier = Modifier,
        color: Color = colorResource(R.color.s4_charcoal_gray_100),
        style: TextStyle = S4AvmTheme.typography.bodyMedium
    ) {
        Text(text, modifier = modifier, color = color, style = style)
    }

    @Composable
    fun Line(paddingValues: PaddingValues = PaddingValues()) {
        // Padding comes before height and background, so the padding is empty space around a 1dp
        // colored strip.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .height(1.dp)
                .background(colorResource(R.color.s4_charcoal_gray_73))
        )
    }

    @Composable
    fun NoProgramsView(modifier: Modifier = Modifier) {
        val margin_horizontal = dimensionResource(id = R.dimen.epgprogram_horz_margin_fragment)
        val margin_vertical = S4AvmTheme.spacings.medium
        // Takes the caller's weight modifier and shows the no_items message at the top center.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = margin_horizontal, vertical = margin_vertical),
            contentAlignment = Alignment.TopCenter,
        ) {
            EpgText(stringResource(R.string.no_items), style = S4AvmTheme.typography.bodyLarge)
        }
    }

    @Composable
    fun ProgramsPagerView(viewModel: EpgPagerViewModel, modifier: Modifier = Modifier) {
        val margin_horizontal = dimensionResource(id = R.dimen.epgprogram_horz_margin_fragment)
        val margin_vertical = S4AvmTheme.spacings.small
        // The page count comes from the pager state held by the view model, not from programs.
        HorizontalPager(
            state = viewModel.pagerState,
            modifier = modifier
                .padding(horizontal = margin_horizontal, vertical = margin_vertical),
        ) { page ->
            viewModel.programs.getOrNull(page).let { ProgramDetails(it) }
        }
    }
}
