package de.zalriza.android.fritzapptv.epglist

import databinding.BindingUtils
import databinding.EpgListBinding

import android.os.Bundle

import de.zalriza.android.fritzapptv.BaseActivity
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.TvData
import de.zalriza.android.fritzapptv.util.ViewModelCreator

import ui.EpgListAdapter
import ui.EpgListArgs

class EpgListActivity : BaseActivity() {
    private val screenTitleKey: String = "EPG_Kanal"

    /**
     * The lazies chain viewModel to item to args, so the first viewModel access reads the intent
     * extras.
     */
    private val argsLazy = lazy { buildArgs(this) }
    private val args: EpgListArgs by argsLazy

    private val itemLazy = lazy { buildItem(this) }
    private val item: EpgListViewModel.EpgListParams by itemLazy

    private val viewModelLazy = lazy { buildViewModel(this) }
    private val viewModel: EpgListViewModel by viewModelLazy

    override fun getTitleKey(): String = screenTitleKey

    fun onItemClicked(item: EpgListItem) {
        viewModel.onItemClicked(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = BindingUtils.setContentView(
            this,
            R.layout.epg_list_activity
        ) as EpgListBinding
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)
        binding.epgList.setAdapter(EpgListAdapter(viewModel.getItems()))
        // Runs only on a fresh start; after recreation the saved state is left alone.
        if (savedInstanceState == null) {
            binding.epgList.u1(viewModel.getScrollPosition())
        }
        supportActionBar?.A(viewModel.title)
    }

    companion object {
        private fun buildArgs(activity: EpgListActivity): EpgListArgs {
            // A start without extras fails here with IllegalArgumentException instead of building
            // empty args.
            val arguments = activity.intent?.extras ?: throw IllegalArgumentException("no args")
            return EpgListArgs.fromBundle(arguments)
        }

        private fun buildItem(activity: EpgListActivity): EpgListViewModel.EpgListParams {
            // Each item build calls TvData.create(), which reaches the view model creator with the
            // channel name and type from the args.
            val data = TvData.create()
            val channelName = activity.args.name
            val channelType = activity.args.type
            return EpgListViewModel.EpgListParams(data, channelName, channelType)
        }

        private fun buildViewModel(activity: EpgListActivity): EpgListViewModel {
            val item = activity.item
            return ViewModelCreator.get().create(activity, item, EpgListViewModel::class.java)
        }
    }
}
