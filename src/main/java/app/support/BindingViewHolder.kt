package app.support

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Default ViewHolder which has a data-binding
 *
 * @param T typed data-binding
 */
class BindingViewHolder<T : ViewDataBinding>(
  val binding: T,
) : RecyclerView.ViewHolder(binding.root)
