/*
 * Holds typed references to an audio latency layout's SeekBar and three TextViews, plus the
 * listener variable they bind to. The constructor only stores the views it is given. setListener
 * is abstract; AudioLatencyBinding implements it by keeping the listener in latencyListener and
 * scheduling a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import de.zalriza.android.fritzapptv.main.AudioLatencyDialogFragment;

public abstract class AbstractAudioLatencyBinding extends ViewDataBinding {
	public final SeekBar latencySeekBar;
	
	public final TextView latencyValueText;
	
	public final TextView latencyLabelText;
	
	public final TextView latencyNoteText;
	
	/**
	 * Listener bound to the layout's variable.
	 */
	protected AudioLatencyDialogFragment.LatencyViewModel latencyListener;
	
	protected AbstractAudioLatencyBinding(final Object binding,
										  final View root,
										  final int localFieldCount,
										  final SeekBar latencySeekBar,
										  final TextView latencyValueText,
										  final TextView latencyLabelText,
										  final TextView latencyNoteText) {
		super(binding, root, localFieldCount);
		this.latencySeekBar = latencySeekBar;
		this.latencyValueText = latencyValueText;
		this.latencyLabelText = latencyLabelText;
		this.latencyNoteText = latencyNoteText;
	}
	
	/**
	 * A null listener is allowed: executeBindings then shows progress 0 and the text "0 ms".
	 */
	public abstract void setListener(final AudioLatencyDialogFragment.LatencyViewModel latencyListener);
}
