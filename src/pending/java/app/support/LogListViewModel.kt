/*
 * Exposes a LogListModel and the adapter it creates to data binding. setModel must be called
 * before isLogsAvailable, logCount or restoreAdapter, and an adapter must be set before
 * lastPosition is read, or the !! throws.
 */
package app.support

import android.os.Bundle
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import de.zalriza.android.fundamentals.logger.LogListModel
import logging.BR

/**
 * Default Android-view-model for showing the Logs in a recycler view
 */
class LogListViewModel : BaseObservable() {

  private var model: LogListModel? = null
  @get:Bindable
  var adapter: LogListAdapter? = null
    set(adapter) {
      field = adapter
      notifyPropertyChanged(BR.adapter)
    }

  val isLogsAvailable: Boolean
    get() = model!!.hasLogs()

  /**
   * An empty adapter gives -1.
   */
  val lastPosition: Int
    get() = adapter!!.itemCount - 1

  val logCount: Int
    get() = model!!.countLogs()

  fun restoreAdapter(data: Bundle?) {
    adapter = model!!.createAdapter(data)
  }

  fun setModel(model: LogListModel) {
    this.model = model
  }
}
