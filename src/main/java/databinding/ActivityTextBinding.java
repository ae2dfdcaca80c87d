package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of the text activity's layout: one scrolling text view that shows the bound text.
 */
public class ActivityTextBinding extends ViewDataBinding {
	private final static ViewDataBinding.IncludedLayouts sIncludes = null;

	/* The root has index 0 through its layout tag, xText index 1 through its binding tag. */
	private final static SparseIntArray sViewsWithIds = null;

	public final TextView xText;

	private String mText;

	private long mDirtyFlags = -1L;

	public ActivityTextBinding(final DataBindingComponent bindingComponent, final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}

	private ActivityTextBinding(final DataBindingComponent bindingComponent, final View root, final Object[] list) {
		super(bindingComponent, root, 0);
		this.xText = (TextView) list[1];
		((View) list[0]).setTag(null);
		this.xText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	public void setText(@Nullable final String text) {
		this.mText = text;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		if ((dirtyFlags & 0x3L) != 0L) {
			TextViewBindingAdapter.setText(this.xText, mText);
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
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
		return false;
	}

	@Override
	public boolean setVariable(final int variableId, @Nullable final Object variable) {
		// The text is set through setText; the app's BR names no variable for it.
		return false;
	}
}
