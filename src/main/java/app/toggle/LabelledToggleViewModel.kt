package app.toggle

import android.content.Context
import androidx.lifecycle.MutableLiveData

/** A [ToggleViewModel] that also carries a label. */
abstract class LabelledToggleViewModel : ToggleViewModel() {

    /**
     * Only this class can assign it; subclasses and callers can only read it.
     */
    var labelRes: MutableLiveData<Int>? = null
        private set

    /** Returns this toggle's label text for [context]. */
    abstract fun resolveLabel(context: Context): String
}
