package app.toggle

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Base state for a toggle switch. */
abstract class ToggleViewModel : ViewModel() {
    var checkedState: MutableLiveData<Boolean>? = null
        private set
    var visibleState: MutableLiveData<Boolean>? = null
        private set
    var touchListener: View.OnTouchListener? = null
        private set
    var enabledState: MutableLiveData<Boolean>? = null
        private set

    /** Gates [dispatchToggle] while [onToggle] runs. */
    private var dispatching: Boolean = true

    /** Forwards to [onToggle] only while [dispatching] is set, clearing it first. */
    fun dispatchToggle(view: View, checked: Boolean) {
        // The flag is cleared before onToggle runs, so a call made from inside onToggle is dropped
        // until the flag is set again.
        if (dispatching) {
            dispatching = false
            try { onToggle(view, checked) } finally { dispatching = true }
        }
    }

    abstract fun onToggle(view: View, checked: Boolean)
}
