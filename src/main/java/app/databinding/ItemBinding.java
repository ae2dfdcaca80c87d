package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemBinding extends AbstractItemBinding {
	/**
	 * Used if includes are added to the root layout.
	 */
	private final static ViewDataBinding.IncludedLayouts sIncludes = null;
	
	/**
	 * Maps view ids to their index in the bindings array.
	 */
	private final static SparseIntArray sViewsWithIds = null;
	
	/**
	 * Any nonzero value means bindings are pending, so -1 reports pending work until the first
	 * execution.
	 */
	private long mDirtyFlags = -1L;
	
	private final ConstraintLayout mRoot;
	
	public ItemBinding(final DataBindingComponent bindingComponent, final View root) {
		// Only the root is mapped: the bindings array has length 1, with no includes and no
		// id-mapped views.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
	}
	
	private ItemBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
		super(bindingComponent, root, 0);
		// The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
		this.mRoot = (ConstraintLayout) bindings[0];
		this.mRoot.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	protected void executeBindings() {
		synchronized (this) {
			// No variables are bound, so executing only clears the pending state.
			this.mDirtyFlags = 0L;
		}
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return mDirtyFlags == 0 ? false : true;
		}
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			this.mDirtyFlags = 1;
		}
		requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
		switch (localFieldId) {
			case 0:
				return false;
		}
		return false;
	}

	@Override
	public boolean setVariable(final int variableId, final Object variable) {
		// Its variables are set through their own setters; the app's BR names none of them.
		return false;
	}
}
