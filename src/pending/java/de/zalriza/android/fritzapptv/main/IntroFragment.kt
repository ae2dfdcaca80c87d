/*
 * Binds the intro layout to an IntroViewModel. Its goToMainActivity moves to the current
 * destination only when the context it gets is a MainActivity, and does nothing otherwise.
 */
package de.zalriza.android.fritzapptv.main

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import common.BaseViewModel
import common.IntroBinding
import de.zalriza.android.fritzapptv.R
import util.resolveViewModel
import util.viewModelFactory

class IntroFragment : Fragment(R.layout.fragment_intro) {
    internal class IntroViewModel : BaseViewModel() {
        fun goToMainActivity(context: Context) {
            (context as? MainActivity)?.goToCurrentDestination()
        }
    }

    /**
     * Resolved on first access in onViewCreated, once the fragment is attached.
     */
    private val viewModelLazy = lazy {
        viewModelFactory().resolveViewModel(this, clazz = IntroViewModel::class.java)
    }
    private val viewModel: IntroViewModel get() = viewModelLazy.value

    private lateinit var binding: IntroBinding
    override fun onDestroyView() {
        // Clearing the view model before teardown drops the binding's reference to it.
        binding.viewModel = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = IntroBinding.bind(view).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@IntroFragment.viewModel
        }
    }
}
