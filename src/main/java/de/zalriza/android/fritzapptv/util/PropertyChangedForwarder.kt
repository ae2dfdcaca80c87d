package de.zalriza.android.fritzapptv.util

import androidx.databinding.Observable

/**
 * Leitet Eigenschaftsänderungen eines Observable an den übergebenen Callback weiter.
 */
class PropertyChangedForwarder(private val callback: (Observable?, Int) -> Unit): Observable.OnPropertyChangedCallback() {

    /**
     * Passes sender and property id through unchanged; the callback decides which ids matter.
     */
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        callback(sender, propertyId)
    }
}
