/*
 * Shows a grid of channels and favorites that the user edits by tapping and dragging, and saves
 * the favorites on back press. The view model supplies the items and the adapter displays them.
 * The adapter reports drag starts to this activity, which hands them to an ItemTouchHelper driven
 * by a FavoritesTouchCallback over the same view model. Item changes arrive through a property
 * callback that is registered in onCreate and removed in onDestroy.
 */
package de.zalriza.android.fritzapptv.editfavorites

import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.databinding.Observable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import databinding.BindingUtils
import databinding.EditFavoritesBinding
import de.zalriza.android.fritzapptv.GridSpacingDecoration
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.ToolbarActivity
import de.zalriza.android.fritzapptv.util.ObservableCallback
import de.zalriza.android.fritzapptv.util.ViewModelCreator
import de.zalriza.android.fritzapptv.util.getViewModel

class EditFavoritesActivity : ToolbarActivity(), DragStartListener {
    override val screenName = "Favoriten_hinzufuegen"

    lateinit var binding: EditFavoritesBinding

    /**
     * Lazy, so the first access happens through itemTouchHelper in onCreate, which gets the view
     * model from ViewModelCreator.
     */
    private val viewModel: EditFavoritesViewModel by lazy { createViewModel() }

    private val adapter: EditFavoritesAdapter by lazy { createAdapter() }

    val headerAdapter: FavoritesTouchCallback by lazy { createHeaderAdapter() }

    /**
     * Built from headerAdapter, so creating it in onCreate also creates the touch callback and,
     * through it, the view model.
     */
    private val itemTouchHelper: ItemTouchHelper by lazy { createItemTouchHelper() }

    private val propertyCallback = ObservableCallback { sender, propertyId -> onViewModelChanged(sender, propertyId) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = BindingUtils.setContentView(this, R.layout.edit_favorites) as EditFavoritesBinding
        binding.recyclerView.addItemDecoration(GridSpacingDecoration(resources.getDimension(R.dimen.list_dimen).toInt()))
        binding.recyclerView.manager.setSpanSizeLookup(spanSizeLookup)
        binding.recyclerView.adapter = adapter
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)

        adapter.setItems(viewModel.items)
        this.binding = binding
        setupToolbar(2131230990)
        viewModel.addOnPropertyChangedCallback(propertyCallback)
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onDestroy() {
        viewModel.removeOnPropertyChangedCallback(propertyCallback)
        super.onDestroy()
    }

    fun onItemSelected(item: Any) {
        when (item) {
            is ChannelItem -> viewModel.onChannelClicked(item)
            is FavoriteItem -> viewModel.onFavoriteClicked(item)
        }
    }

    /**
     * Lets a row mix single cells and full-width items. With a span count of 3, a position whose
     * view type is 1 or 2 takes 1 of the 3 cells and any other view type takes all 3. A position
     * the adapter cannot resolve falls back to 1.
     */
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return try {
                // view types 1 and 2 take one cell, all others span the whole row
                when (adapter.getItemViewType(position)) {
                    1,
                    2 -> 1
                    else -> binding.recyclerView.manager.spanCount
                }
            } catch (e: IndexOutOfBoundsException) {
                1
            }
        }
    }

    /**
     * Enabled from the start and tied to this activity's lifecycle by addCallback, so each back
     * press saves the favorites before the activity closes.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.saveFavorites()
            // on Android 10 the activity is left with its exit transition
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                finishAfterTransition()
            } else {
                finish()
            }
        }
    }

    /**
     * Called by the adapter, which holds this activity as its drag start listener, to begin a drag
     * on the given holder.
     */
    override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    companion object {
        private fun EditFavoritesActivity.createAdapter() =
            EditFavoritesAdapter().apply { setDragStartListener(this@createAdapter) }

        private fun EditFavoritesActivity.createHeaderAdapter() = FavoritesTouchCallback(viewModel)

        private fun EditFavoritesActivity.createItemTouchHelper() = ItemTouchHelper(headerAdapter)

        private fun EditFavoritesActivity.createViewModel(): EditFavoritesViewModel =
            ViewModelCreator.getInstance().getViewModel(this, modelClass = EditFavoritesViewModel::class.java)

        /**
         * Only property id 79 is handled; it reloads the adapter from viewModel.items, and all
         * other ids are ignored.
         */
        private fun EditFavoritesActivity.onViewModelChanged(sender: Observable, propertyId: Int) {
            when (propertyId) {
                79 -> adapter.setItems(viewModel.items)
            }
        }
    }
}
