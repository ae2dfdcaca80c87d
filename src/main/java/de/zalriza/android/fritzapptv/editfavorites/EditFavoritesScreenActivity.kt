/*
 * Shows an editable favorites screen as one lazy grid: a favorites section that can be reordered
 * by drag and emptied by tapping tiles, followed by TV and radio sections whose tiles toggle
 * favorite status. Every change goes through the lazily obtained view model, and the favorites are
 * saved only when the screen is left through the back dispatcher. Both the system back gesture and
 * the top bar's navigation icon reach that one callback. Drag handling comes from the reorderable
 * library: the grid state reports moves to moveFavorite, asks isFavoriteItem which targets are
 * allowed, and ReorderableItem shifts the dragged tile by the state's offsets.
 */
package de.zalriza.android.fritzapptv.editfavorites

import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.TrackingActivity
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.SimpleTopAppBar
import de.zalriza.android.fritzapptv.util.AppDisplay
import de.zalriza.android.fritzapptv.util.viewModelHelper

import app.icons.DoneIcon

import org.burnoutcrew.reorderable.ReorderableLazyGridState
import org.burnoutcrew.reorderable.ReorderableState
import org.burnoutcrew.reorderable.rememberReorderableLazyGridState
import org.burnoutcrew.reorderable.reorderable

import theme.AppTheme

class EditFavoritesScreenActivity() : TrackingActivity() {
    override val screenName: String = "Favoriten_hinzufuegen"

    /**
     * Created on first access, so the helper is not called while the activity is being
     * constructed, only later when composition or a back press first reads it.
     */
    private val viewModel: EditFavoritesViewModel by lazy {
        viewModelHelper.getViewModel(
            this,
            modelClass = EditFavoritesViewModel::class.java
        )
    }

    /**
     * Enabled from construction, so it consumes every back press routed through the dispatcher; it
     * saves first and only then finishes, so the favorites are stored before the activity closes.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.saveFavorites()

            // Only API level 29 takes the transition-aware finish; every other version calls
            // finish directly.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                finishAfterTransition()
            } else {
                finish()
            }
        }
    }

    /**
     * Full-width text with 16dp padding on all sides; it serves as the section title and, with the
     * body1 style, as the empty-favorites hint.
     */
    @Composable
    private fun Header(text: String,
                       modifier: Modifier = Modifier,
                       fontStyle: TextStyle = AppTheme.typography.header,
    ) {
        Text(text, modifier = modifier
            .fillMaxWidth()
            .padding(all = 16.dp),
            style = fontStyle)
    }

    /**
     * Adds nothing for an empty list, so no header appears without tiles. Otherwise it adds a
     * header keyed by headerKey and then one tile per channel keyed by ChannelItem.key. Lazy grid
     * keys must be unique across the whole grid, including the favorites keys and the literal
     * header keys.
     */
    private fun LazyGridScope.channelSection(
        channels: List<ChannelItem>,
        headerTextId: Int,
        headerKey: String,
        onChannelClick: (ChannelItem) -> Unit
    ) {
        if (channels.isNotEmpty()) {
            // maxLineSpan makes the header fill the entire row whatever number of columns the
            // adaptive grid chose.
            item(key = headerKey, span = { GridItemSpan(maxLineSpan) }) {
                Header(stringResource(headerTextId), modifier = Modifier.testTag(headerKey))
            }

            items(channels, key = { it.key }) {
                FixedChannelItem(it, onChannelClick)
            }
        }
    }

    @Composable
    private fun FixedChannelItem(channel: ChannelItem, onChannelClick: (ChannelItem) -> Unit) {
        // Keyed on the channel instance, so the tile model is rebuilt only when a different
        // ChannelItem arrives; its callback writes any logo it delivers back into channel.logo.
        val viewModel = remember(channel) {
            ChannelTileViewModel(channel) {
                channel.logo = it
            }
        }
        // The highlight state comes straight from channel.isSelected, and a tap only forwards the
        // channel to onChannelClick. The label font size reads a dimension resource as a float and
        // uses it as sp.
        FixedGridChannelItem(
            viewModel.getLogo(), viewModel.channelName,
            DpSize(dimensionResource(R.dimen.tile_width), dimensionResource(R.dimen.tile_height)),
            DpSize(dimensionResource(R.dimen.tile_image_width), dimensionResource(R.dimen.tile_image_height)),
            textBackgroundColor = colorResource(viewModel.labelBackgroundRes),
            textColor = colorResource(viewModel.labelTextRes),
            channel.isSelected,
            fontSize = AppDisplay.getResourceFloat(R.dimen.tile_labelframe_height).sp,
            onClick = { onChannelClick(channel) }
        )
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun EditFavoritesScreen() {
        ScreenScaffold(
            topBar = {
                SimpleTopAppBar(
                    title = stringResource(id = R.string.title_activity_add_favorites_grid),
                    icon = DoneIcon,
                    onNavigationClick = { onBackPressedDispatcher.onBackPressed() },
                )
            },
            containerColor = colorResource(id = R.color.grey_background),
            content = { paddings ->
                val reorderableLazyGridState = rememberReorderableLazyGridState(
                    onMove = { from, to ->
                        viewModel.moveFavorite(from, to)
                    },
                    canDragOver = { draggedOver, _ ->
                        viewModel.isFavoriteItem(draggedOver)
                    }
                )

                LazyVerticalGrid(
                    state = reorderableLazyGridState.gridState,
                    columns = GridCells.Adaptive(
                        minSize = dimensionResource(id = R.dimen.tile_width)
                    ),
                    modifier = Modifier
                        .padding(paddings)
                        .reorderable(reorderableLazyGridState),
                    contentPadding = PaddingValues(all = dimensionResource(id = R.dimen.tiles_space)),
                    verticalArrangement = Arrangement.spacedBy(space = dimensionResource(id = R.dimen.tiles_space)),
                    horizontalArrangement = Arrangement.spacedBy(space = dimensionResource(id = R.dimen.tiles_space))
                ) {
                    // Always present, unlike the channel sections; the key string doubles as the
                    // test tag.
                    item(key = "Favoriten Header", span = { GridItemSpan(maxLineSpan) }) {
                        Header(
                            stringResource(R.string.header_favorites),
                            modifier = Modifier.testTag("Favoriten Header")
                        )
                    }

                    // With no favorites, a full-row hint replaces the tiles, so the favorites area
                    // is never empty.
                    if (viewModel.favorites.isNotEmpty()) {
                        // Keyed by channel.key, the same key DragChannelItem passes to
                        // ReorderableItem, so the dragged tile is matched correctly.
                        items(viewModel.favorites,
                            key = { channel ->
                                channel.key
                            }) { i: FavoriteChannel ->
                            DragChannelItem(
                                i,
                                reorderableLazyGridState,
                                modifier = Modifier.animateItem()
                            ) {
                                // Deletes a single channel from the favorites
                                viewModel.deleteFavorite(it)
                            }
                        }
                    } else {
                        item(key = "Favoriten Hint", span = { GridItemSpan(maxLineSpan) }) {
                            Header(
                                stringResource(R.string.favorites_hint),
                                modifier = Modifier.testTag("Favoriten Hint"),
                                fontStyle = AppTheme.typography.body1
                            )
                        }
                    }

                    // Tapping any TV or radio tile calls toggleFavorite.
                    channelSection(
                        viewModel.tvChannels,
                        R.string.header_tv_channel,
                        "TV Header"
                    ) { channel -> viewModel.toggleFavorite(channel) }

                    channelSection(
                        viewModel.radioChannels,
                        R.string.header_radio_channel,
                        "Radio Header"
                    ) { channel -> viewModel.toggleFavorite(channel) }
                }
            }
        )
    }

    @Composable
    private fun LazyGridItemScope.DragChannelItem(
        i: FavoriteChannel,
        reorderableLazyGridState: ReorderableLazyGridState,
        modifier: Modifier = Modifier,
        onClick: (FavoriteChannel) -> Unit = {},
    ) {
        // The key must equal the grid item key, because the dragged tile is found by
        // comparing it with draggingItemKey.
        ReorderableItem(reorderableLazyGridState, i.key) { isDragging ->
            val viewModel = remember(i) {
                ChannelTileViewModel(i) {
                    i.logo = it
                }
            }

            // The border takes the drag_favorit color only while this tile is the one being
            // dragged and stays transparent otherwise.
            DragGridChannelItem(
                image = viewModel.getLogo(),
                name = viewModel.channelName,
                itemSize = DpSize(dimensionResource(R.dimen.tile_width), dimensionResource(R.dimen.tile_height)),
                imageSize = DpSize(
                    dimensionResource(R.dimen.tile_image_width),
                    dimensionResource(R.dimen.tile_image_height)
                ),
                textBackgroundColor = colorResource(viewModel.labelBackgroundRes),
                textColor = colorResource(viewModel.labelTextRes),
                borderColor = if (isDragging) colorResource(R.color.drag_favorit) else Color.Transparent,
                state = reorderableLazyGridState,
                modifier = modifier,
                fontSize = AppDisplay.getResourceFloat(R.dimen.tile_labelframe_height).sp,
                onClick = { onClick(i) },
            )
        }
    }

    // Grid item that animates its placement while not being dragged
    @Composable
    private fun LazyGridItemScope.ReorderableItem(
        state: ReorderableState<*>,
        key: Any?,
        modifier: Modifier = Modifier,
        index: Int? = null,
        content: @Composable BoxScope.(isDragging: Boolean) -> Unit
    ) {
        // Passes animateItem as the default modifier, so tiles not being dragged animate into
        // their new places. orientationLocked false lets the dragged tile move on both axes, as a
        // grid needs.
        ReorderableItem(state, key, modifier, Modifier.animateItem(), false, index, content)
    }

    // Moves the dragged item (or the one returning after a cancelled drag) along with the pointer
    @Composable
    private fun ReorderableItem(
        state: ReorderableState<*>,
        key: Any?,
        modifier: Modifier = Modifier,
        defaultDraggingModifier: Modifier = Modifier,
        orientationLocked: Boolean = true,
        index: Int? = null,
        content: @Composable BoxScope.(isDragging: Boolean) -> Unit
    ) {
        // An explicit index wins over the key; DragChannelItem passes no index, so grid tiles are
        // matched by key against draggingItemKey.
        val isDragging = if (index != null) {
            index == state.draggingItemIndex
        } else {
            key == state.draggingItemKey
        }
        // The dragged tile gets zIndex 1 so it is drawn above its neighbours while it moves over
        // them.
        val draggingModifier = if (isDragging) {
            Modifier
                .zIndex(1f)
                .graphicsLayer {
                    // Example: with orientationLocked true in a vertical list, X stays 0 and only
                    // draggingItemTop applies; with orientationLocked false, as on the grid path,
                    // X is draggingItemLeft and Y is draggingItemTop.
                    translationX = if (orientationLocked && state.isVerticalScroll) 0f else state.draggingItemLeft
                    translationY = if (!orientationLocked || state.isVerticalScroll) state.draggingItemTop else 0f
                }
        } else {
            // After a cancelled drag, the tile whose position matches dragCancelledAnimation stays
            // raised and follows that animation's offset back to its slot.
            val cancelled = if (index != null) {
                index == state.dragCancelledAnimation.position?.index
            } else {
                key == state.dragCancelledAnimation.position?.key
            }
            if (cancelled) {
                Modifier
                    .zIndex(1f)
                    .graphicsLayer {
                        translationX = if (orientationLocked && state.isVerticalScroll) 0f
                        else state.dragCancelledAnimation.offset.x
                        translationY = if (!orientationLocked || state.isVerticalScroll)
                            state.dragCancelledAnimation.offset.y else 0f
                    }
            } else {
                // Any other tile gets the default modifier, which is animateItem on the grid path.
                defaultDraggingModifier
            }
        }
        // The caller's modifier is applied before the drag translation.
        Box(modifier = modifier.then(draggingModifier)) {
            content(isDragging)
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started and is removed when it is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        setContent {
            @OptIn(ExperimentalFoundationApi::class)
            AppTheme {
                EditFavoritesScreen()
            }
        }
    }
}
