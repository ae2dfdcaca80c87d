/*
 * Gives typed access to the intro layout's pager, indicator and three buttons. mapBindings finds
 * them once through the id table in the static block, and the constructor casts them by index. The
 * layout binds no data, so the dirty flags only record whether a rebind is pending. invalidateAll
 * sets them, executeBindings clears them without touching any view, and hasPendingBindings reports
 * them.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.intro.PageIndicator;
import de.zalriza.android.fritzapptv.R;

/**
 * Binding of the intro layout: the page pager, its indicator and the previous / next / finish
 * buttons. The layout binds no variables.
 */
public class IntroBinding extends ViewDataBinding {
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
		/* The root has index 0 through its layout tag. */
		sViewsWithIds = new SparseIntArray();
		// Each index is the view's slot in the array that mapBindings fills, and the constructor
		// reads the same slots, so both must change together.
		sViewsWithIds.put(R.id.intro_pager, 1);
		sViewsWithIds.put(R.id.page_indicator, 2);
		sViewsWithIds.put(R.id.button_previous, 3);
		sViewsWithIds.put(R.id.button_next, 4);
		sViewsWithIds.put(R.id.button_finish, 5);
	}
	
	public final ViewPager introPager;
	
	public final PageIndicator pageIndicator;
	
	public final Button buttonPrevious;
	
	public final Button buttonNext;
	
	public final Button buttonFinish;
	
	/**
	 * Starts at -1, with all bits set, so the binding counts as pending before invalidateAll runs
	 * in the constructor.
	 */
	private long mDirtyFlags = -1L;
	
	public IntroBinding(final DataBindingComponent bindingComponent, final View root) {
		// Six slots: index 0 for the root plus the five views mapped above.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}
	
	private IntroBinding(final DataBindingComponent bindingComponent, final View root, final Object[] list) {
		// Zero local fields, because no observable value is watched.
		super(bindingComponent, root, 0);
		this.introPager = (ViewPager) list[1];
		this.pageIndicator = (PageIndicator) list[2];
		this.buttonPrevious = (Button) list[3];
		this.buttonNext = (Button) list[4];
		this.buttonFinish = (Button) list[5];
		((View) list[0]).setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@NonNull
	public static IntroBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static IntroBinding inflate(@NonNull final LayoutInflater inflater,
									   @Nullable final ViewGroup root,
									   final boolean attachToRoot) {
		return ViewDataBinding.<IntroBinding>inflateInternal(inflater, R.layout.intro, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	
	@Override
	public boolean setVariable(final int variableId, @Nullable final Object variable) {
		// No variables exist, so every id is refused.
		return false;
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
			mDirtyFlags = 0x1L;
		}
		requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
		return false;
	}
}
