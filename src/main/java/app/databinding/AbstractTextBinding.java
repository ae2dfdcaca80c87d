/*
 * Holds typed references to a text layout's three TextViews and to the string bound to headerText.
 * TextBinding implements setText by storing textValue, marking it dirty and scheduling a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractTextBinding extends ViewDataBinding {
	public final TextView headerText;
	
	public final TextView labelText;
	
	public final TextView valueText;
	
	/**
	 * Text bound to headerText.
	 */
	protected String textValue;
	
	protected AbstractTextBinding(final Object bindingComponent,
								  final View root,
								  final int localFieldCount,
								  final TextView headerText,
								  final TextView labelText,
								  final TextView valueText) {
		super(bindingComponent, root, localFieldCount);
		this.headerText = headerText;
		this.labelText = labelText;
		this.valueText = valueText;
	}
	
	/**
	 * A null text is stored and then passed on to headerText as it is.
	 */
	public abstract void setText(final String text);
}
