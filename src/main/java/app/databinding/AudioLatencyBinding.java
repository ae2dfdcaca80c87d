package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import de.zalriza.android.fritzapptv.R;
import de.zalriza.android.fritzapptv.main.AudioLatencyDialogFragment;

public class AudioLatencyBinding extends AbstractAudioLatencyBinding {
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
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.xLabel, 3);
		sViewsWithIds.put(R.id.xNote, 4);
	}
	
	/**
	 * Progress Listener
	 *
	 * Passes the progress of the SeekBar back to the bound listener.
	 */
	private InverseBindingListener progressListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Runs when the seek bar's progress changes and writes the new value to the model; it
			// is dropped while no model is bound.
			int newValue = latencySeekBar.getProgress();
			AudioLatencyDialogFragment.LatencyViewModel latencyListener = AudioLatencyBinding.this.latencyListener;
			
			if (latencyListener != null) {
				latencyListener.setProgress(newValue);
			}
		}
	};
	
	private long mDirtyFlags = -1L;
	
	/**
	 * Root view of the layout.
	 */
	private final ConstraintLayout rootLayout;
	
	public AudioLatencyBinding(final DataBindingComponent bindingComponent, final View root) {
		// There are five slots: the root at 0, then the views at 1 to 4, where xLabel is 3 and
		// xNote is 4.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}
	
	private AudioLatencyBinding(final DataBindingComponent binding, final View root, final Object[] list) {
		// localFieldCount 1 gives slot 0, which observes the model registered in setListener.
		super(binding, root, 1,
				(SeekBar) list[2],
				(TextView) list[3],
				(TextView) list[1],
				(TextView) list[4]);
		rootLayout = (ConstraintLayout) list[0];
		rootLayout.setTag(null);
		latencySeekBar.setTag(null);
		latencyLabelText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	/* Marks the bindings that depend on the changed property as dirty. */
	private boolean onListenerChanged(final AudioLatencyDialogFragment.LatencyViewModel latencyViewModel, final int i) {
		// Bit map: 0x1 is property id 0, 0x2 is id 28 and 0x4 is id 41. invalidateAll uses 0x8,
		// and other ids mark nothing.
		switch (i) {
			case 0:
				synchronized (this) {
					mDirtyFlags |= 0x1L;
					return true;
				}
			case 28:
				synchronized (this) {
					mDirtyFlags |= 0x2L;
					return true;
				}
			case 41:
				synchronized (this) {
					mDirtyFlags |= 0x4L;
					return true;
				}
			default:
				return false;
		}
	}
	
	@Override
	public void setListener(final AudioLatencyDialogFragment.LatencyViewModel listener) {
		// Moves the slot-0 observer from the old model to the new one, or removes it when the
		// model is null.
		updateRegistration(0, listener);
		
		this.latencyListener = listener;
		
		synchronized (this) {
			mDirtyFlags = mDirtyFlags | 0x1;
		}
		
		// Property id 49 is reported to this binding's own observers.
		notifyPropertyChanged(49);
		super.requestRebind();
	}
	
	@Override
	protected void executeBindings() {
		
		int sleepModeProgress = 0;
		String latencyText = null;
		
		long dirtyFlags;
		AudioLatencyDialogFragment.LatencyViewModel sleepTimerListener;
		
		synchronized (this) {
			/* Return the current flag */
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0x0L;
		}
		/* Return the current state of the listener. */
		sleepTimerListener = latencyListener;
		
		// 0xf is the union of all four dirty bits.
		if ((dirtyFlags & 0xfL) != 0L) {
			// 0xd is 0x1|0x4|0x8, so progress reloads on a new model, on property 41, or on full
			// invalidation.
			if ((dirtyFlags & 0xdL) != 0L) {
				if (sleepTimerListener != null) {
					sleepModeProgress = sleepTimerListener.getProgress();
				}
			}
			
			// 0xb is 0x1|0x2|0x8. With no model the label shows "0 ms"; a latency of 120 shows
			// "120 ms".
			if ((dirtyFlags & 0xbL) != 0L) {
				int latencyValue = 0;
				
				if (sleepTimerListener != null) {
					latencyValue = sleepTimerListener.getLatency();
				}
				
				latencyText = Integer.toString(latencyValue) + " ms";
			}
		}
		
		if ((dirtyFlags & 0xDL) != 0L) {
			/* Set the value to the seekbar widget. */
			SeekBarBindingAdapter.setProgress(this.latencySeekBar, sleepModeProgress);
		}
		
		// Bit 0x8 is set only by invalidateAll, so the inverse listener is attached only on a full
		// rebind.
		if ((dirtyFlags & 0x8L) != 0L) {
			/* Register a callback to be invoked when the state of this seek bar changes. */
			SeekBarBindingAdapter.setOnSeekBarChangeListener(this.latencySeekBar, null, null, null, this.progressListener);
		}
		
		if ((dirtyFlags & 0xBL) != 0L) {
			/* The TextViewBindingAdapter assign latencyText to
			 * the content of latencyLabelText TextView. */
			TextViewBindingAdapter.setText(this.latencyLabelText, latencyText);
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
			// This replaces the flags rather than ORing them; 0x8 alone still passes every mask in
			// executeBindings.
			mDirtyFlags = 0x8L;
		}
		requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(final int i, final Object o, final int i1) {
		switch (i) {
			case 0:
				// Slot 0 is the model; property changes from it are turned into dirty bits.
				return onListenerChanged((AudioLatencyDialogFragment.LatencyViewModel) o, i1);
		}
		return false;
	}

	@Override
	public boolean setVariable(final int variableId, final Object variable) {
		// Its variables are set through their own setters; the app's BR names none of them.
		return false;
	}
}
