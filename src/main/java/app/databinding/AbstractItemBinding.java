/*
 * Base for an item layout binding with no named views; its constructor only forwards its three
 * arguments to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractItemBinding extends ViewDataBinding {
	protected AbstractItemBinding(final Object bindingComponent, final View root, final int localFieldCount) {
		super(bindingComponent, root, localFieldCount);
	}
}
