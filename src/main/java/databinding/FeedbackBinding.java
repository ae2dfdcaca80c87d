package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewBindingsKtKt;
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel;
import de.zalriza.android.fritzapptv.BR;
import de.zalriza.android.fritzapptv.R;

/**
 * Binding of the feedback_fragment layout: the message field (two-way on messageText), the state
 * texts, the support data box and the "show log" button, all bound to the FeedbackViewModel.
 */
public class FeedbackBinding extends ViewDataBinding {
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
		sViewsWithIds.put(R.id.feedback_state_message, 1);
		sViewsWithIds.put(R.id.feedback_message, 2);
		sViewsWithIds.put(R.id.support_data_layout, 3);
		sViewsWithIds.put(R.id.feedback_send_support_data, 4);
		sViewsWithIds.put(R.id.feedback_support_data_id, 5);
		sViewsWithIds.put(R.id.feedback_show_log, 6);
		sViewsWithIds.put(R.id.feedback_log_viewer, 7);
	}
	
	public final TextView feedbackStateMessage;
	
	public final EditText feedbackMessage;
	
	public final LinearLayout supportDataLayout;
	
	public final CheckBox feedbackSendSupportData;
	
	public final TextView feedbackSupportDataId;
	
	public final TextView feedbackShowLog;
	
	public final FrameLayout feedbackLogViewer;
	
	@Nullable
	protected FeedbackViewModel mViewModel;
	
	/**
	 * Writes the edited text back to the model's messageText; dropped while no model is bound.
	 */
	private final InverseBindingListener messageTextListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			String text = TextViewBindingAdapter.getTextString(feedbackMessage);
			FeedbackViewModel viewModel = mViewModel;
			
			if (viewModel != null) {
				viewModel.getMessageText().setValue(text);
			}
		}
	};
	
	/**
	 * Dirty bits: 0x1 messageText, 0x2 boxConnectivityState, 0x4 sendSupportData, 0x8 a new model,
	 * 0x10 invalidateAll.
	 */
	private long mDirtyFlags = -1L;
	
	public FeedbackBinding(final DataBindingComponent bindingComponent, final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
	}
	
	private FeedbackBinding(final DataBindingComponent bindingComponent, final View root, final Object[] list) {
		// localFieldCount 3: slot 0 messageText, slot 1 boxConnectivityState, slot 2 sendSupportData.
		super(bindingComponent, root, 3);
		this.feedbackStateMessage = (TextView) list[1];
		this.feedbackMessage = (EditText) list[2];
		this.supportDataLayout = (LinearLayout) list[3];
		this.feedbackSendSupportData = (CheckBox) list[4];
		this.feedbackSupportDataId = (TextView) list[5];
		this.feedbackShowLog = (TextView) list[6];
		this.feedbackLogViewer = (FrameLayout) list[7];
		((View) list[0]).setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@NonNull
	public static FeedbackBinding inflate(@NonNull final LayoutInflater inflater,
										  @Nullable final ViewGroup root,
										  final boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	
	@NonNull
	public static FeedbackBinding inflate(@NonNull final LayoutInflater inflater,
										  @Nullable final ViewGroup root,
										  final boolean attachToRoot,
										  @Nullable final Object component) {
		return ViewDataBinding.<FeedbackBinding>inflateInternal(inflater, R.layout.feedback_fragment, root, attachToRoot, component);
	}
	
	@Nullable
	public FeedbackViewModel getViewModel() {
		return mViewModel;
	}
	
	public void setViewModel(@Nullable final FeedbackViewModel viewModel) {
		this.mViewModel = viewModel;
		synchronized (this) {
			mDirtyFlags |= 0x8L;
		}
		notifyPropertyChanged(BR.viewModel);
		super.requestRebind();
	}
	
	@Override
	public boolean setVariable(final int variableId, @Nullable final Object variable) {
		if (BR.viewModel == variableId) {
			setViewModel((FeedbackViewModel) variable);
			return true;
		}
		return false;
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		final FeedbackViewModel viewModel = mViewModel;
		String messageText = null;
		FeedbackViewModel.ViewState state = null;
		boolean sendSupportData = false;
		
		if (viewModel != null) {
			// Registering again on a new model moves the observers from the old LiveData objects.
			final MutableLiveData<String> messageTextData = viewModel.getMessageText();
			updateLiveDataRegistration(0, messageTextData);
			messageText = messageTextData.getValue();
			
			final MutableLiveData<FeedbackViewModel.ViewState> stateData = viewModel.getBoxConnectivityState();
			updateLiveDataRegistration(1, stateData);
			state = stateData.getValue();
			
			final MutableLiveData<Boolean> sendSupportDataData = viewModel.getSendSupportData();
			updateLiveDataRegistration(2, sendSupportDataData);
			sendSupportData = Boolean.TRUE.equals(sendSupportDataData.getValue());
		}
		
		if ((dirtyFlags & 0x19L) != 0L) {
			// Unchanged text is not set again, so the cursor stays where the user left it.
			TextViewBindingAdapter.setText(this.feedbackMessage, messageText);
		}
		
		if ((dirtyFlags & 0x1aL) != 0L && viewModel != null && state != null) {
			FeedbackViewBindingsKtKt.bindStateMessage(this.feedbackStateMessage, state, viewModel.getSupportData().getMode());
			FeedbackViewBindingsKtKt.bindStateText(this.feedbackSupportDataId, state);
		}
		
		if ((dirtyFlags & 0x1cL) != 0L) {
			CompoundButtonBindingAdapter.setChecked(this.feedbackSendSupportData, sendSupportData);
		}
		
		if ((dirtyFlags & 0x10L) != 0L) {
			TextViewBindingAdapter.setTextWatcher(this.feedbackMessage, null, null, null, this.messageTextListener);
			// A click, not a checked change, reports the user's choice, so the binding setting the
			// box does not call back into the model.
			this.feedbackSendSupportData.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					FeedbackViewModel viewModel = mViewModel;
					if (viewModel != null) {
						viewModel.onSendSupportDataChange(feedbackSendSupportData.isChecked());
					}
				}
			});
			this.feedbackShowLog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					FeedbackViewModel viewModel = mViewModel;
					if (viewModel != null) {
						viewModel.triggerSupportDataEvent();
					}
				}
			});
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
			mDirtyFlags = 0x10L;
		}
		requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
		// Each observed LiveData marks only the views that show it.
		switch (localFieldId) {
			case 0:
				synchronized (this) {
					mDirtyFlags |= 0x1L;
				}
				return true;
			case 1:
				synchronized (this) {
					mDirtyFlags |= 0x2L;
				}
				return true;
			case 2:
				synchronized (this) {
					mDirtyFlags |= 0x4L;
				}
				return true;
		}
		return false;
	}
}
