package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import de.zalriza.android.fritzapptv.R;

public class AppBarBinding extends AbstractAppBarBinding {
	/**
	 * Includes
	 *
	 * Include references to another layouts.
	 */
	private final static ViewDataBinding.IncludedLayouts sIncludes = null;
	
	/**
	 * Sparse Layout Values
	 *
	 * Maps view ids to their index in the bindings array.
	 */
	private final static SparseIntArray sViewsWithIds;
	
	static {
		/* There are four Views here! */
		
		sViewsWithIds = new SparseIntArray();
		/* Mapped views here. */
		sViewsWithIds.put(R.id.app_bar_layout, 1);
		sViewsWithIds.put(R.id.toolbar, 2);
		sViewsWithIds.put(R.id.content, 3);
	}
	
	private long mDirtyFlags = -1L;
	
	public AppBarBinding(final DataBindingComponent bindingComponent, final View root) {
		// Array size 4 covers the root at index 0 plus the three ids mapped to indexes 1 to 3 in
		// sViewsWithIds.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	
	private AppBarBinding(final DataBindingComponent binding, final View root, final Object[] list) {
		// Argument order differs from index order: contentFrame takes slot 3 and toolbar slot 2,
		// matching the id map above.
		super(binding, root, 0,
				(AppBarLayout) list[1],
				(FrameLayout) list[3],
				(Toolbar) list[2],
				(ConstraintLayout) list[0]);
		this.rootLayout.setTag(null);
		// setRootTag associates the root view with this binding.
		setRootTag(root);
		invalidateAll();
		
	}
	
	@Override
	protected void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0L;
		}
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0L) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 1L;
		}
		requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(final int i, final Object o, final int i1) {
		// With no observable fields, every field change is ignored and nothing becomes dirty.
		switch (i) {
			default:
				return false;
		}
	}

	@Override
	public boolean setVariable(final int variableId, final Object variable) {
		// Its variables are set through their own setters; the app's BR names none of them.
		return false;
	}
}
