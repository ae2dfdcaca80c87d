/*
 * Shows each string of the given list as one row. It inflates the log item layout once per holder
 * and binds a LogListItem that holds the row's entry.
 */
package app.support

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import databinding.LogListItemBinding
import logging.R

/**
 * Default RecyclerView.Adapter for LogEntries as String
 *
 */
class LogListAdapter(
  private val entries: List<String>,
) : RecyclerView.Adapter<BindingViewHolder<LogListItemBinding>>() {

  override fun getItemCount(): Int = entries.size

  override fun onBindViewHolder(holder: BindingViewHolder<LogListItemBinding>, position: Int) {
    // A new LogListItem is made on each bind and set on the binding before entry is assigned. The
    // entry setter's change notification then refreshes the row.
    LogListItem().apply {
      holder.binding.setViewModel(this)
      entry = entries[position]
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<LogListItemBinding> {
    val binding: LogListItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.log_list_item, parent, false)

    return BindingViewHolder(binding)
  }
}
