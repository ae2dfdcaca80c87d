package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.zalriza.android.fritzapptv.R;

/**
 * Binding of fragment_privacy: the analytics switch and the web view with the privacy text. The
 * layout has no variables.
 */
public class FragmentPrivacyBinding extends ViewDataBinding {
	private final static ViewDataBinding.IncludedLayouts sIncludes = null;

	/**
	 * Maps view ids to their index in the bindings array.
	 */
	private final static SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.analyticsSwitch, 1);
		sViewsWithIds.put(R.id.webView, 2);
	}

	public final SwitchCompat analyticsSwitch;

	public final WebView webView;

	public FragmentPrivacyBinding(final DataBindingComponent bindingComponent, final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}

	private FragmentPrivacyBinding(final DataBindingComponent bindingComponent, final View root, final Object[] list) {
		super(bindingComponent, root, 0);
		this.analyticsSwitch = (SwitchCompat) list[1];
		this.webView = (WebView) list[2];
		((LinearLayout) list[0]).setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	/**
	 * Goes through the app's DataBinderMapperImpl, which checks the root's layout tag.
	 */
	public static FragmentPrivacyBinding bind(final View view) {
		return (FragmentPrivacyBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_privacy);
	}

	@Override
	protected void executeBindings() {
	}

	@Override
	public boolean hasPendingBindings() {
		return false;
	}

	@Override
	public void invalidateAll() {
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(final int i, final Object o, final int i1) {
		return false;
	}

	@Override
	public boolean setVariable(final int variableId, final Object variable) {
		return false;
	}
}
