/*
 * Holds typed references to the views of an app bar layout for data binding: a subclass looks up
 * the AppBarLayout, content FrameLayout, Toolbar and root ConstraintLayout and passes them to the
 * protected constructor, which stores each one in a public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AbstractAppBarBinding extends ViewDataBinding {
	public final AppBarLayout appBarLayout;
	
	public final FrameLayout contentFrame;
	
	public final Toolbar toolbar;
	
	/**
	 * Root view of the layout.
	 */
	public final ConstraintLayout rootLayout;
	
	protected AbstractAppBarBinding(final Object bindingComponent,
									final View root,
									final int localFieldCount,
									final AppBarLayout appBarLayout,
									final FrameLayout contentFrame,
									final Toolbar toolbar,
									final ConstraintLayout rootLayout) {
		// ViewDataBinding has to be constructed before the final view fields are assigned.
		super(bindingComponent, root, localFieldCount);
		this.appBarLayout = appBarLayout;
		this.contentFrame = contentFrame;
		this.toolbar = toolbar;
		this.rootLayout = rootLayout;
	}
}
