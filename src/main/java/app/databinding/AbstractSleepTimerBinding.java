/*
 * Holds typed references to a sleep timer layout's views, plus the view model they bind to. Those
 * views are a radio group with two buttons, a NumberPicker, a TimePicker, several labels and a
 * Barrier. The protected constructor stores each view in a public final field. setListener is
 * abstract; SleepTimerBinding implements it by keeping the view model in sleepTimerListener and
 * scheduling a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import de.zalriza.android.fritzapptv.SleepTimerDialogFragment;

public abstract class AbstractSleepTimerBinding extends ViewDataBinding {
	public final ConstraintLayout sleepRootLayout;
	
	public final TextView sleepTimerModeLabel;
	
	public final NumberPicker sleepNumberPicker;
	
	public final TimePicker sleepTimePicker;
	
	public final RadioGroup sleepRadioGroup;
	
	public final RadioButton sleepRadioButton;
	
	public final RadioButton sleepRadioButtonAlt;
	
	public final ConstraintLayout sleepContentLayout;
	
	public final TextView sleepTitleText;
	
	public final TextView sleepSummaryText;
	
	public final TextView sleepHeaderText;
	
	public final TextView sleepFooterText;
	
	/**
	 * Listener bound to the layout's variable.
	 */
	protected SleepTimerDialogFragment.SleepTimerViewModel sleepTimerListener;
	
	/**
	 * Can be null: SleepTimerBinding passes null here, so check it before use.
	 */
	public final Barrier sleepBarrier;
	
	/**
	 * Arguments are matched by position in this parameter order, which differs from the field
	 * order above. Swapping two arguments of the same type, such as the two RadioButtons or any of
	 * the TextViews, still compiles but binds the wrong view.
	 */
	protected AbstractSleepTimerBinding(final Object bindingComponent,
										final View root,
										final int localFieldCount,
										final RadioButton sleepRadioButton,
										final ConstraintLayout sleepRootLayout,
										final TextView sleepTitleText,
										final TextView sleepSummaryText,
										final TextView sleepTimerModeLabel,
										final Barrier sleepBarrier,
										final NumberPicker sleepNumberPicker,
										final RadioButton sleepRadioButtonAlt,
										final ConstraintLayout sleepContentLayout,
										final TimePicker sleepTimePicker,
										final RadioGroup sleepRadioGroup,
										final TextView sleepHeaderText,
										final TextView sleepFooterText) {
		super(bindingComponent, root, localFieldCount);
		this.sleepRadioButton = sleepRadioButton;
		this.sleepRootLayout = sleepRootLayout;
		this.sleepTitleText = sleepTitleText;
		this.sleepSummaryText = sleepSummaryText;
		this.sleepTimerModeLabel = sleepTimerModeLabel;
		this.sleepBarrier = sleepBarrier;
		this.sleepNumberPicker = sleepNumberPicker;
		this.sleepRadioButtonAlt = sleepRadioButtonAlt;
		this.sleepContentLayout = sleepContentLayout;
		this.sleepTimePicker = sleepTimePicker;
		this.sleepRadioGroup = sleepRadioGroup;
		this.sleepHeaderText = sleepHeaderText;
		this.sleepFooterText = sleepFooterText;
	}
	
	public abstract void setListener(final SleepTimerDialogFragment.SleepTimerViewModel listener);
}
