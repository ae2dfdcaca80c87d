package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import de.zalriza.android.fritzapptv.R;

public class TextBinding extends AbstractTextBinding {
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
		/* Label ViewIds. */
		sViewsWithIds.put(R.id.xHeader, 2);
		sViewsWithIds.put(R.id.xLabel, 3);
	}
	
	private long mDirtyFlags = -1L;
	
	/**
	 * Root view of the layout.
	 */
	private final ConstraintLayout rootLayout;
	
	public TextBinding(final DataBindingComponent bindingComponent, final View root) {
		// Four slots: the root at 0 and the three text views at 1 to 3, with xHeader at 2 and
		// xLabel at 3.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	
	private TextBinding(final DataBindingComponent binding, final View root, final Object[] list) {
		// headerText, labelText and valueText take slots 1, 2 and 3 in that order.
		super(binding,root, 0,
				(TextView) list[1],
				(TextView) list[2],
				(TextView) list[3]);
		this.rootLayout = (ConstraintLayout) list[0];
		rootLayout.setTag(null);
		headerText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void setText(final String text) {
		// The field is stored before the dirty bit is set, so the next executeBindings reads the
		// new text.
		this.textValue = text;

		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}

		// Property id 15 is reported to this binding's observers.
		notifyPropertyChanged(15);
		super.requestRebind();
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags;
		String textValue;

		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0x0L;
		}

		/* get the current data item. */
		textValue = this.textValue;
		
		// 0x3 is 0x1 from setText together with 0x2 from invalidateAll; either one pushes
		// textValue, even null, to headerText.
		if ((dirtyFlags & 0x3L) != 0L) {
			/* The TextViewBindingAdapter assign textValue to
			 * the content of headerText TextView. */
			TextViewBindingAdapter.setText(this.headerText, textValue);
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
			// Replaces pending flags with 0x2, which still passes the 0x3 mask.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(final int i, final Object o, final int i1) {
		switch (i) {
			case 0:
				// No observable fields are registered, so field changes never mark anything dirty.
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
