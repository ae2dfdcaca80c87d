/*
 * Binds the sleep timer layout to a SleepTimerViewModel in both directions. setListener observes
 * the view model as local field 0 and sets dirty bit 0x1. Property changes arrive through
 * onFieldChange in onListenerChanged, which sets one bit for each property. executeBindings then
 * takes a snapshot of the bits, clears them and updates only the views whose mask matches. User
 * taps flow back into the view model through the two InverseBindingListeners. Every method touches
 * mDirtyFlags only under the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import de.zalriza.android.fritzapptv.R;
import de.zalriza.android.fritzapptv.SleepTimerDialogFragment;

public class SleepTimerBinding extends AbstractSleepTimerBinding {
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
		/* There are twelve Views here! */
		
		sViewsWithIds = new SparseIntArray();
		// Only these three views are found by id, at indexes 9 to 11; the other nine of the 12
		// slots are found by their binding tags.
		sViewsWithIds.put(R.id.xHeader, 9);
		sViewsWithIds.put(R.id.xTimerMode, 10);
		sViewsWithIds.put(R.id.xFrame, 11);
	}
	
	/**
	 * Checked Listener
	 *
	 * Passes the checked state of sleepRadioButton back to the bound listener.
	 */
	private InverseBindingListener checkedListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Runs when the user changes sleepRadioButton; if no view model is set, the change is
			// dropped.
			boolean newValue = sleepRadioButton.isChecked();
			SleepTimerDialogFragment.SleepTimerViewModel sleepTimer = SleepTimerBinding.this.sleepTimerListener;

			if (sleepTimer != null) {
				sleepTimer.setSleepTimerEnabled(newValue);
			}
		}
	};

	/**
	 * Altered Checked Listener
	 *
	 * Passes the checked state of sleepRadioButtonAlt back to the bound listener.
	 */
	private InverseBindingListener altCheckedListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			boolean newValue = sleepRadioButtonAlt.isChecked();
			SleepTimerDialogFragment.SleepTimerViewModel sleepTimer = SleepTimerBinding.this.sleepTimerListener;

			if (sleepTimer != null) {
				sleepTimer.setAlternateChecked(newValue);
			}
		}
	};
	
	/**
	 * Starts with every bit set, so the first executeBindings updates every view and attaches the
	 * inverse listeners.
	 */
	private long mDirtyFlags = -1L;
	
	public SleepTimerBinding(final DataBindingComponent bindingComponent, final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
	}
	
	private SleepTimerBinding(final DataBindingComponent binding, final View root, final Object[] list) {
		// Follows the parent's parameter order, not the list order: list[11] becomes
		// sleepRootLayout and list[0] becomes sleepContentLayout. The Barrier slot gets null
		// because none of the 12 entries is a Barrier.
		super(binding,root, 1,
				(RadioButton) list[2],
				(ConstraintLayout) list[11],
				(TextView) list[9],
				(TextView) list[6],
				(TextView) list[3],
				null,
				(NumberPicker) list[4],
				(RadioButton) list[1],
				(ConstraintLayout) list[0],
				(TimePicker) list[7],
				(RadioGroup) list[10],
				(TextView) list[5],
				(TextView) list[8]);
		/* Initialize Members and set Tags. */
		sleepRadioButton.setTag(null);
		// The views cleared here are exactly list indexes 0 to 8, the ones found by binding tag;
		// the views found by id at 9 to 11 keep their tags.
		sleepSummaryText.setTag(null);
		sleepTimerModeLabel.setTag(null);
		sleepNumberPicker.setTag(null);
		sleepRadioButtonAlt.setTag(null);
		sleepContentLayout.setTag(null);
		sleepTimePicker.setTag(null);
		sleepHeaderText.setTag(null);
		sleepFooterText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	/* Marks the bindings that depend on the changed property as dirty. */
	private boolean onListenerChanged(final SleepTimerDialogFragment.SleepTimerViewModel sleepTimerViewModel, final int i) {
		// Property id 0 (all properties) sets 0x1, just as a new view model does; 39 sets 0x2, 12
		// sets 0x4 and 43 sets 0x8. Any other id returns false, so no rebind is requested.
		switch (i) {
			case 0:
				synchronized (this) {
					mDirtyFlags |= 0x1L;
					return true;
				}
			case 39:
				synchronized (this) {
					mDirtyFlags |= 0x2L;
					return true;
				}
			case 12:
				synchronized (this) {
					mDirtyFlags |= 0x4L;
					return true;
				}
			case 43:
				synchronized (this) {
					mDirtyFlags |= 0x8L;
					return true;
				}
			default:
				return false;
		}
	}
	
	@Override
	public void setListener(final SleepTimerDialogFragment.SleepTimerViewModel listener) {
		// Moves the property observer to the new view model as local field 0, so its later
		// notifications reach onFieldChange.
		updateRegistration(0, listener);
		
		this.sleepTimerListener = listener;
		
		synchronized (this) {
			mDirtyFlags = mDirtyFlags | 0x1;
		}
		
		notifyPropertyChanged(49);
		super.requestRebind();
	}
	
	@Override
	protected void executeBindings() {
		
		int sleepModeProgress = 0;
		
		long dirtyFlags;
		SleepTimerDialogFragment.SleepTimerViewModel sleepTimerListener;
		
		// The snapshot and clear happen under the lock, so a change that arrives while the views
		// update sets fresh bits and causes another pass instead of being lost.
		synchronized (this) {
			/* Return the current flag */
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0x0L;
		}
		/* Return the current state of the listener. */
		sleepTimerListener = this.sleepTimerListener;
		
		// Checked states of sleepRadioButton and sleepRadioButtonAlt
		boolean Checked = false;
		boolean UncheckedAlternate = false;
		
		boolean timePickerIsHidden = false;
		boolean timePickerIsShow = false;
		
		if((dirtyFlags & 0x1fL) != 0L) {
			// Example: property 12 sets 0x4. 0x4 & 0x15 is nonzero, so the enabled state is read.
			// 0x4 & 0x13 is zero, so UncheckedAlternate stays false and sleepRadioButtonAlt is
			// left untouched.
			Checked = (dirtyFlags & 0x15L) == 0 || sleepTimerListener == null
					? false
					: sleepTimerListener.isSleepTimerEnabled();
			UncheckedAlternate = (dirtyFlags & 0x13L) == 0 || sleepTimerListener == null
					? false
					: sleepTimerListener.isAlternateChecked();
			
			if((dirtyFlags & 0x19L) != 0L) {
				if (sleepTimerListener != null) {
					sleepModeProgress = sleepTimerListener.getSleepMode();
				}
				
				/* Sleep mode 1 shows the time picker views, 0 the number picker views. */
				timePickerIsHidden = sleepModeProgress == 1;
				// A mode other than 0 or 1 leaves both flags false, so all six views below get
				// false; with no view model, the mode stays 0.
				timePickerIsShow = sleepModeProgress == 0;
			}
		}
		
		if((dirtyFlags & 0x15L) != 0L) {
			CompoundButtonBindingAdapter.setChecked(this.sleepRadioButton, Checked);
		}
		
		// Only invalidateAll and the initial -1 set 0x10, so the inverse listeners are attached on
		// a full rebind, not on every property change.
		if((dirtyFlags & 0x10L) != 0L) {
			/* Register the inverse listeners of both radio buttons. */
			CompoundButtonBindingAdapter.setListeners(this.sleepRadioButton, null, this.checkedListener);
			CompoundButtonBindingAdapter.setListeners(this.sleepRadioButtonAlt, null, this.altCheckedListener);
		}
		
		if((dirtyFlags & 0x19L) != 0L) {
			VisibilityAdapter.setVisible(this.sleepSummaryText, timePickerIsHidden);
			VisibilityAdapter.setVisible(this.sleepTimerModeLabel, timePickerIsShow);
			VisibilityAdapter.setVisible(this.sleepNumberPicker, timePickerIsShow);
			VisibilityAdapter.setVisible(this.sleepTimePicker, timePickerIsHidden);
			VisibilityAdapter.setVisible(this.sleepHeaderText, timePickerIsShow);
			VisibilityAdapter.setVisible(this.sleepFooterText, timePickerIsHidden);
		}
		
		if((dirtyFlags & 0x13L) != 0L) {
			CompoundButtonBindingAdapter.setChecked(this.sleepRadioButtonAlt, UncheckedAlternate);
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
			// Replaces the pending bits rather than adding to them; every mask in executeBindings
			// includes 0x10, so each view is still refreshed.
			mDirtyFlags = 0x10L;
		}
		requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(final int i, final Object o, final int i1) {
		switch (i) {
			case 0:
				return onListenerChanged((SleepTimerDialogFragment.SleepTimerViewModel) o, i1);
		}
		return false;
	}

	@Override
	public boolean setVariable(final int variableId, final Object variable) {
		// Its variables are set through their own setters; the app's BR names none of them.
		return false;
	}
}
