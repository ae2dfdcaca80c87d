package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RowBinding extends AbstractRowBinding {
	/**
	 * Used if includes are added to the root layout.
	 */
	private final static ViewDataBinding.IncludedLayouts sIncludes = null;
	
	/**
	 * Maps view ids to their index in the bindings array.
	 */
	private final static SparseIntArray sViewsWithIds = null;
	
	/**
	 * Starts at -1, a nonzero value, so hasPendingBindings is true before the first execution.
	 */
	private long mDirtyFlags = -1L;
	
	private final ConstraintLayout mRoot;
	
	public RowBinding(final DataBindingComponent bindingComponent, final View root) {
		// A one-slot array holds just the root view, because no ids are mapped and nothing is
		// included.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
	}
	
	private RowBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
		super(bindingComponent, root, 0);
		// Slot 0 is always the root, and it must be a ConstraintLayout for this cast to succeed.
		this.mRoot = (ConstraintLayout) bindings[0];
		this.mRoot.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	protected void executeBindings() {
		synchronized (this) {
			// Nothing is bound here; executing only marks the binding clean.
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
