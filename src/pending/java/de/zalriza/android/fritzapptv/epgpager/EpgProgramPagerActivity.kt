/*
 * Hosts a ViewPager2 of programs whose view model is built by a factory from the TV data and the
 * name, type and index passed in the intent. Selected pages flow from PageChangeCallback into the
 * view model. When the view model reports that its programs changed, the pager adapter is given
 * the new list. Both listeners are attached only between onStart and onStop.
 */
package de.zalriza.android.fritzapptv.epgpager

import android.os.Bundle
import androidx.databinding.Observable
import androidx.viewpager2.widget.ViewPager2
import databinding.BindingUtils
import databinding.EpgProgramPagerBinding
import de.zalriza.android.fritzapptv.AppContext
import de.zalriza.android.fritzapptv.BaseActivity
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.util.ObservableCallback
import de.zalriza.android.fritzapptv.util.ViewModelCreator

/**
 * EpgProgramPagerActivity lets the user page horizontally through the programs of a
 * channel's EPG. Its arguments are read from the intent extras.
 *
 * The adapter of the view pager is a `ProgramPagerAdapter` that shows the EPG data.
 *
 * Page changes are passed to the view model by class `PageChangeCallback`.
 */

class EpgProgramPagerActivity : BaseActivity() {

    override val screenName = "EPG_Sendung"

    /**
     * Read on first use, which happens while the view model is created in onCreate. A missing
     * intent or missing extras throws IllegalArgumentException at that point.
     */
    private val args by lazy { createArgs() }

    private val viewModel: EpgProgramPagerViewModel by lazy { createViewModel() }

    private val pageCallback: PageChangeCallback by lazy { createPageCallback() }

    private val pageChangeObserver: ObservableCallback =
        ObservableCallback { sender, propertyId -> onPropertyChanged(sender, propertyId) }

    private lateinit var binding: EpgProgramPagerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = BindingUtils.setContentView(this, R.layout.epg_program_pager) as EpgProgramPagerBinding
        // Lets LiveData expressions in the layout observe with this activity's lifecycle.
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)
        // The adapter starts with the view model's current programs, and onPropertyChanged
        // replaces them later.
        binding.viewPager.adapter = ProgramPagerAdapter(this, viewModel.programs)
        this.binding = binding
    }

    override fun onStart() {
        super.onStart()

        // Registered here and removed in onStop, so page selections and program updates are
        // handled only while the activity is started.
        viewModel.addOnPropertyChangedCallback(pageChangeObserver)
        binding.viewPager.registerOnPageChangeCallback(pageCallback)
    }

    override fun onStop() {
        viewModel.removeOnPropertyChangedCallback(pageChangeObserver)
        binding.viewPager.unregisterOnPageChangeCallback(pageCallback)
        super.onStop()
    }

    class PageChangeCallback(private val viewModel: EpgProgramPagerViewModel) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            viewModel.selectPage(position)
        }
    }

    companion object {
        private fun EpgProgramPagerActivity.createArgs() = intent?.extras?.let {
            EpgProgramPagerArgs.fromBundle(it)
        } ?: throw IllegalArgumentException("no args")

        private fun EpgProgramPagerActivity.createPageCallback() = PageChangeCallback(viewModel)

        private fun EpgProgramPagerActivity.createViewModel(): EpgProgramPagerViewModel =
            AppContext.getTvData().let { data ->
                EpgProgramPagerViewModel.Factory(
                    data,
                    args.name,
                    args.type,
                    args.index,
                ).let { args ->
                    ViewModelCreator.getInstance().obtainViewModel(this@createViewModel, args, EpgProgramPagerViewModel::class.java)
                }
            }

        /**
         * Only property id 108 is handled; it pushes viewModel.programs into the pager adapter.
         * Its cast relies on the adapter set in onCreate being a ProgramPagerAdapter.
         */
        private fun EpgProgramPagerActivity.onPropertyChanged(sender: Observable, propertyId: Int) {
            when (propertyId) {
                108 -> {
                    val adapter = binding.viewPager.adapter as ProgramPagerAdapter
                    adapter.setPrograms(viewModel.programs)
                }
            }
        }
    }
}
