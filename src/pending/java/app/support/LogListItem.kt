/*
 * Holds one log line for data binding; setting entry notifies bound views through BR.entry.
 */
package app.support

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import logging.BR

/**
 * Default Android-view-model for log-entries
 *
 */
class LogListItem : BaseObservable() {

  @get:Bindable
  var entry: String? = null
    set(logListEntry) {
      field = logListEntry
      notifyPropertyChanged(BR.entry)
    }
}
