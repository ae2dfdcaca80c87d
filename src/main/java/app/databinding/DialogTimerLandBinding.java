package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of the landscape variant of dialog_timer, which holds the same views.
 */
public class DialogTimerLandBinding extends SleepTimerBinding {
	public DialogTimerLandBinding(final DataBindingComponent bindingComponent, final View root) {
		super(bindingComponent, root);
	}
}
