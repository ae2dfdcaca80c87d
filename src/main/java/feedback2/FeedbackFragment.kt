/*
 * Hosts the feedback form. It reads its settings from the arguments bundle that newInstance
 * writes, binds an activity-scoped view model chosen by FeedbackMode, and turns that model's
 * LiveData into menu state, saved draft text, log-file preparation and dialogs. onCreateView must
 * run in order: the binding is inflated, the view model is created and assigned, and only then are
 * observers registered, because the observers read binding.viewModel. Submitting copies form flags
 * and arguments into the model's support data, then builds and launches a mail intent. When the
 * mail app returns, the draft is cleared and the screen is left through the back dispatcher.
 */
package feedback2

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import mail.FeedbackMailBuilder
import de.zalriza.android.adc.feedback.viewmodel.FeedbackLegacyViewModel
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ViewState.Checking
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ViewState.Idle
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ViewState.NotSupported
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ViewState.Pending
import de.zalriza.android.adc.feedback.viewmodel.FeedbackWithIdViewModel
import support.FileLogDelegate
import res.FeedbackIds
import res.FeedbackMenu
import res.FeedbackStrings
import databinding.FeedbackBinding
import app.tracking.FeedbackTracker

class FeedbackFragment : BaseFeedbackFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView. Read it through binding, which throws
     * outside that window.
     */
    private var _binding: FeedbackBinding? = null
    /**
     * Set in onCreateView from the arguments. newInstance always stores UNKNOWN.
     */
    private lateinit var boxConnectivity: ConnectivityState

    /**
     * The lazy readers below are evaluated on first use and cached for the fragment's lifetime.
     * The string readers and this one throw when their value is absent or of the wrong type.
     */
    private val mode by lazy {
        requireArguments().getSerializable("mode") as? FeedbackMode
            ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }
    private val fritzOs by lazy {
        arguments?.getString("fos")
            ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }
    private val boxModel by lazy {
        arguments?.getString("boxModel")
            ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }
    private val lastKnownError by lazy {
        arguments?.getString("lastKnownError")
            ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }
    /**
     * newInstance writes this key only when it is given a non-null value. Bundle.getBoolean yields
     * false for an absent key, so only a missing arguments bundle reaches the throw.
     */
    private val isDsLiteEnabled by lazy {
        arguments?.getBoolean("dsliteStatus")
            ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }
    private val isAuthenticationRequired by lazy {
        arguments?.getBoolean("authenticationRequired")
            ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")
    }
    /**
     * newInstance stores only non-empty messages, so an empty or omitted default reads back as "".
     */
    private val defaultMessage by lazy {
        arguments?.getString("defaultMessage") ?: ""
    }

    /**
     * Registered at construction, because the Activity Result API requires registration before the
     * fragment starts. Whatever the mail activity returns, clearing messageText makes the
     * messageText observer save an empty draft. The back press then leaves through the handler
     * from setupBackHandler.
     */
    private val intentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        (binding.viewModel ?: throw IllegalStateException("ViewModel not yet set on binding!")).messageText.value = ""
        requireActivity().onBackPressed()
    }

    private val binding: FeedbackBinding
        get() = _binding!!

    /**
     * Both view models come from the activity's ViewModelProvider, so one instance per class is
     * shared across this fragment's view recreations and with other fragments of the activity.
     * supportData!! throws if it is null, and the tracker logs the mode on every call, which is
     * once per onCreateView.
     */
    private fun createViewModel(): FeedbackViewModel = when (mode) {
        FeedbackMode.LEGACY -> {
            ViewModelProvider(requireActivity())[FeedbackLegacyViewModel::class.java]
                .also { it.viewActionHandler = supportData!! }
                .also { FeedbackTracker.logFeedbackModeLegacy() }
        }

        FeedbackMode.DEFAULT -> {
            ViewModelProvider(requireActivity())[FeedbackWithIdViewModel::class.java]
                .also { it.viewActionHandler = supportData!! }
                .also { FeedbackTracker.logFeedbackModeDefault() }
        }
    }

    private fun setupBackHandler() {
        // Bound to viewLifecycleOwner, so the callback is removed with the view and added again on
        // the next onCreateView.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    hideKeyboard()
                    val logVisible: Boolean = binding.feedbackLogViewer.visibility == View.VISIBLE

                    // With the log viewer open, a back press only hides it and rebuilds the menu
                    // so that submit becomes visible again. Otherwise the callback disables itself
                    // before re-dispatching, so the second onBackPressed skips it and reaches the
                    // next handler instead of looping.
                    if (logVisible) {
                        binding.feedbackLogViewer.visibility = View.GONE
                        requireActivity().invalidateOptionsMenu()
                    } else if (isEnabled) {
                        isEnabled = false
                        requireActivity().onBackPressed()
                    }
                }
            },
        )
    }

    // Touching anything but a text field hides the keyboard.
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListeners(view: View) {
        // EditTexts get no listener, so tapping a field still opens the keyboard. Returning false
        // leaves the touch unconsumed, so clicks and scrolling behave as usual.
        if (view !is EditText) {
            view.setOnTouchListener { _, _ ->
                hideKeyboard()
                false
            }
        }

        // Recurses depth-first through the hierarchy. Only views present when onViewCreated runs
        // are covered.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)

                setupTouchListeners(innerView)
            }
        }
    }

    /**
     * True only when sendEnabled holds true. A null view model or a null value gives false.
     */
    private fun isAuthenticationActive(): Boolean = binding.viewModel?.sendEnabled?.value == true

    private fun isLogViewerHidden(): Boolean = binding.feedbackLogViewer.visibility != View.VISIBLE

    private fun observeViewModel() {
        (binding.viewModel ?: throw IllegalStateException("ViewModel not yet set on binding!")).run {
            // Each sendEnabled change rebuilds the menu, so onPrepareOptionsMenu re-evaluates
            // whether submit is enabled.
            sendEnabled.observe(
                viewLifecycleOwner,
                Observer {
                    requireActivity().invalidateOptionsMenu()
                },
            )

            supportDataEvent.observe(
                viewLifecycleOwner,
                Observer {
                    // Skipped when the fragment is detached and has no context.
                    context?.let { context ->
                        FileLogDelegate.prepareLogFile(context, FileLogDelegate.getLogFile())
                    }
                },
            )

            messageText.observe(
                viewLifecycleOwner,
                Observer {
                    // Persists every draft change, including the empty text set by intentLauncher.
                    // A null value throws.
                    saveFeedbackText(requireContext(), it!!)
                },
            )
            observeEvents(this)
        }
    }

    private fun observeEvents(viewModel: FeedbackViewModel) {
        // Maps each connectivity state to UI. Idle asks for permission, passing
        // isAuthenticationRequired as the dialog's requestAuthentication flag. Pending shows the
        // hint, Checking swaps the hint for the error dialog, and NotSupported hides the support
        // data section. Dialogs go to the activity's fragment manager under tags so they can be
        // found again.
        viewModel.boxConnectivityState.observe(
            viewLifecycleOwner,
            Observer { state ->
                if (state == Idle) {
                    RequestingUserPermissionDialog.newInstance(isAuthenticationRequired).show(
                        requireActivity().supportFragmentManager,
                        "RequestingUserPermissionDialog",
                    )
                }
                if (state == Pending) {
                    SupportDataCreationHintDialog().show(
                        requireActivity().supportFragmentManager,
                        "SupportDataCreationHintDialog",
                    )
                }
                if (state == Checking) {
                    // The hint is found by the tag it was shown under in the Pending branch. If it
                    // is absent, nothing is removed and the error dialog still appears.
                    requireActivity().supportFragmentManager.findFragmentByTag("SupportDataCreationHintDialog")
                        ?.let { fragment ->
                            requireActivity().supportFragmentManager
                                .beginTransaction()
                                .remove(fragment).commit()
                        }
                    SendSupportDataErrorDialog().show(
                        requireActivity().supportFragmentManager,
                        "SendSupportDataErrorDialog",
                    )
                }

                if (state == NotSupported) {
                    binding.supportDataLayout.visibility = View.GONE
                }
            },
        )
    }

    private fun hideKeyboard() {
        // Uses the decor view's window token, so the keyboard hides whichever view holds focus.
        // The !! throws if the service is unavailable.
        val imm = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)!!
        imm.hideSoftInputFromWindow(
            requireActivity().window.decorView.rootView.windowToken,
            0,
        )
    }

    private fun launchIntent(intent: Intent) {
        try {
            intentLauncher.launch(intent)
        } catch (_: ActivityNotFoundException) {
            // No activity was launched, so the intentLauncher callback does not run and the draft
            // text stays.
            Toast.makeText(context, FeedbackStrings.noActivityFound, Toast.LENGTH_SHORT).show()
        }
    }

    private fun submitFeedback() {
        binding.viewModel?.let { viewModel ->
            hideKeyboard()
            // apply changes and returns the view model's own supportData object, and null LiveData
            // values count as false. The qualified this@FeedbackFragment is needed because the
            // receiver's same-named properties would otherwise shadow the fragment's.
            val mailParams = viewModel.supportData.apply {
                supportDataAvailable = viewModel.supportDataAvailable.value == true
                sendSupportData = viewModel.sendSupportData.value == true
                fritzOs = this@FeedbackFragment.fritzOs
                boxModel = this@FeedbackFragment.boxModel
                lastKnownError = this@FeedbackFragment.lastKnownError
                dsLiteEnabled = isDsLiteEnabled
            }
            val intent = FeedbackMailBuilder.build(requireContext(), mailParams)
            launchIntent(intent)
        }
    }

    /**
     * Calls onResume() on the bound view model, if there is one.
     */
    fun resumeViewModel() {
        binding.viewModel?.onResume()
    }

    /**
     * Called by RequestingUserPermissionDialog. It needs a live view, since binding throws after
     * onDestroyView, and it does nothing when no view model is bound.
     */
    fun onPermissionResult(granted: Boolean) {
        binding.viewModel?.onPermissionResult(granted)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        // Adds the submit item whose state onPrepareOptionsMenu controls.
        menuInflater.inflate(FeedbackMenu.feedback, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (requireActivity() as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (requireActivity() as AppCompatActivity).supportActionBar?.setTitle(
            FeedbackStrings.title,
        )
        setHasOptionsMenu(true)
        setupBackHandler()

        // Always UNKNOWN when built by newInstance. The view model receives it before
        // requestBoxConnectivity runs.
        boxConnectivity = arguments?.getSerializable("boxConnectivity")
            as? ConnectivityState
            ?: throw IllegalStateException("FeedbackFragment was not created via FeedbackFragment.createInstance(...)")

        _binding = FeedbackBinding.inflate(layoutInflater, container, false).apply {
            // Lets LiveData expressions in the layout follow the view lifecycle.
            lifecycleOwner = viewLifecycleOwner
            val feedbackViewModel = createViewModel().apply {
                updateBoxConnectivity(boxConnectivity)
                requestBoxConnectivity()
            }
            // Must be assigned before observeViewModel runs, which throws if binding.viewModel is
            // still null.
            viewModel = feedbackViewModel
            feedbackViewModel.loadFeedbackText(requireContext(), defaultMessage)
        }
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy. Later binding access throws until the next onCreateView.
        _binding = null
    }

    /**
     * The two checks are independent, and the result always comes from super, so handled items are
     * still passed on.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == FeedbackIds.submit) {
            submitFeedback()
        }
        if (item.itemId == android.R.id.home) {
            // Routes the Up button through the back dispatcher, so it gets the same log-viewer
            // handling as a hardware back press.
            requireActivity().onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val sendItem = menu.findItem(FeedbackIds.submit)

        // Enabled follows sendEnabled, and the item is hidden while the log viewer is shown.
        // findItem must find submit in the inflated menu, or the property access throws.
        sendItem.isEnabled = isAuthenticationActive()
        sendItem.isVisible = isLogViewerHidden()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTouchListeners(view)
    }

    enum class ConnectivityState {
        UNKNOWN,
        REACHABLE,
        REACHABLE_VIA_HOMENETWORK,
        NOT_REACHABLE,
        NOT_SUPPORTED,
    }

    /**
     * Selects which view model class createViewModel binds and which tracker event it logs.
     */
    enum class FeedbackMode {
        LEGACY,
        DEFAULT,
    }

    companion object {
        /**
         * Keys written here must match the lazy readers above. The host must add the result with
         * the tag "FeedbackFragment", because RequestingUserPermissionDialog finds it by that tag.
         */
        fun newInstance(
            mode: FeedbackMode,
            fritzOS: String,
            boxModel: String,
            lastKnownError: String = "",
            isDsLiteEnabled: Boolean? = null,
            authenticationRequired: Boolean = false,
            defaultMessage: String = "",
        ): FeedbackFragment {
            return FeedbackFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("mode", mode)
                    putString("fos", fritzOS)
                    putString("boxModel", boxModel)
                    putSerializable("boxConnectivity", ConnectivityState.UNKNOWN)
                    putString("lastKnownError", lastKnownError)
                    isDsLiteEnabled?.let { putBoolean("dsliteStatus", it) }
                    putBoolean("authenticationRequired", authenticationRequired)
                    defaultMessage.ifEmpty { null }?.let { putString("defaultMessage", it) }
                }
            }
        }
    }
}
