/*
 * Keeps the login form's views in step with a LoginFormViewModel by observing its LiveData values
 * and copying them into buttons, text fields, layouts and a checkbox. Each observed value owns one
 * of 22 slots. When a slot's LiveData changes, its onChange handler sets the matching bit in
 * dirtyFlags; executeBindings later takes and clears those bits, recomputes only the values whose
 * masks match, re-registers the observers and pushes the results to the views. invalidateAll sets
 * a bit that every mask contains, so the constructor's call makes the first pass fill every view
 * and install the two-way listeners. Those listeners, and three click listener classes that
 * forward to the view model, carry typing and taps back the other way.
 */
package app.ui.userdetail;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.zalriza.android.adc.boxutils.models.UserData;
import de.zalriza.android.adc.molecules.AvmButton;
import de.zalriza.android.adc.molecules.AvmButtonBindingAdapter;
import de.zalriza.android.adc.molecules.AvmFittingTextInputEditText;

import app.util.ui.VisibilityHelper;
import app.viewmodel.user.LoginFormBindingAdapters;
import app.viewmodel.user.LoginFormViewModel;
import app.viewmodel.user.ViewIds;
import app.viewmodel.user.ViewModelFieldIds;
import app.viewmodel.user.StringResources;

import java.util.List;

public class UserFormBinding extends UserFormBindingBase {

    /**
     * Null means the layout has no included sub-layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts includeInfo = null;

    /**
     * Maps a view id to its index in the bindings array that mapBindings fills. userInfoLayout
     * goes to index 14, which the private constructor casts to ConstraintLayout; the other indices
     * come from the layout itself.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.userInfoLayout, 14);
    }

    /**
     * Kept here rather than in the base class; it is bindings[0], the root of the mapped array.
     */
    private final android.widget.ScrollView scrollView;

    /**
     * The three click listener fields are created on first need in executeBindings and then reused
     * on every later pass, each re-pointed at the current view model.
     */
    private ThirdClickListener thirdClickListener;
    private SecondClickListener secondClickListener;
    private FirstClickListener firstClickListener;

    /**
     * Two-way path for the checkbox: copies its checked state into the view model's
     * usernameVisible LiveData. If the view model or that LiveData is null, the change is dropped.
     * executeBindings installs it only on a full-invalidation pass.
     */
    private InverseBindingListener checkedCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = UserFormBinding.this.usernameVisibleCheckBox.isChecked();
            LoginFormViewModel viewModel = UserFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<Boolean> usernameVisible = viewModel.getUsernameVisible();
                if (usernameVisible != null) {
                    usernameVisible.setValue(checked);
                }
            }
        }
    };
    /**
     * Two-way path for passwordInput: its current text goes into the view model's password
     * LiveData, which slot 15 observes and writes back into the same field.
     */
    private InverseBindingListener textCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(UserFormBinding.this.passwordInput);
            LoginFormViewModel viewModel = UserFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> password = viewModel.getPassword();
                if (password != null) {
                    password.setValue(textString);
                }
            }
        }
    };
    /**
     * Copies usernameInput's text, not a hint, into the view model's username LiveData; slot 3
     * observes that LiveData and feeds it back into usernameInput.
     */
    private InverseBindingListener hintCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(UserFormBinding.this.usernameInput);
            LoginFormViewModel viewModel = UserFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> username = viewModel.getUsername();
                if (username != null) {
                    username.setValue(textString);
                }
            }
        }
    };
    /**
     * Starts with all bits set, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces the value. Slot n sets bit 1L << n for slots 0 to 21. Bit 23 means
     * full invalidation, and every section mask in executeBindings includes bits 22 and 23
     * (0xc00000).
     */
    private long dirtyFlags = -1L;

    /**
     * mapBindings walks the root view and collects 15 views into an array. The index of each view
     * follows the layout and sViewsWithIds, and the private constructor casts those entries to
     * fixed indices.
     */
    public UserFormBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, includeInfo, sViewsWithIds));
    }

    /**
     * The 22 passed to super is the slot count. It must match the cases 0 to 21 in onFieldChange
     * and the indices given to updateLiveDataRegistration. The casts depend on each array index
     * holding the view type named here; a changed layout would make them fail at runtime.
     */
    private UserFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 22,
                (AvmButton) bindings[12],
                (AvmButton) bindings[1],
                (AvmButton) bindings[3],
                (android.widget.TextView) bindings[10],
                (android.widget.TextView) bindings[2],
                (android.widget.CheckBox) bindings[11],
                (android.widget.TextView) bindings[13],
                (AvmFittingTextInputEditText) bindings[5],
                (TextInputEditText) bindings[7],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[14],
                (TextInputLayout) bindings[4],
                (android.widget.AutoCompleteTextView) bindings[9],
                (TextInputLayout) bindings[8],
                (TextInputLayout) bindings[6]);
        // Each view's tag is cleared only after super has received the views; the root gets its
        // tag from setRootTag below.
        this.helpButton.setTag(null);
        this.loginButton.setTag(null);
        this.boxButton.setTag(null);
        this.usernameHintText.setTag(null);
        this.boxNameText.setTag(null);
        this.usernameVisibleCheckBox.setTag(null);
        this.dropDownHeader.setTag(null);
        this.passwordInput.setTag(null);
        this.usernameInput.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.loginTypeLayout.setTag(null);
        this.userDropDown.setTag(null);
        this.usernameLayout.setTag(null);
        this.passwordLayout.setTag(null);
        setRootTag(root);
        // Must come last because the pass it requests reads every view field assigned above. It
        // sets bit 23, so that first pass fills every view.
        invalidateAll();
    }

    /**
     * Slot 13 (getCheckBoxVisible) sets bit 13, waking the checkbox visibility section. Like every
     * handler below, it reacts only to a whole-value change (fieldId ALL); any other fieldId
     * returns false and marks nothing. The lock matches the one executeBindings takes while it
     * reads and clears the flags.
     */
    private boolean onChangeCheckedState(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x2000L;
        }
        return true;
    }

    /**
     * Slot 10 (getHintText) sets bit 10, so the hint text is re-read and applied to
     * usernameHintText.
     */
    private boolean onChangeTextValue(MutableLiveData<String> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x400L;
        }
        return true;
    }

    /**
     * Slot 6 (getErrorEnabled) sets bit 6, which reruns the input-error section for
     * loginTypeLayout and the errorText registration.
     */
    private boolean onChangeEnabledState(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x40L;
        }
        return true;
    }

    /**
     * Slot 4 (getCountdown) sets bit 4. This reruns the countdown section, which decides both the
     * login button text and the visibility of usernameHintText.
     */
    private boolean onChangeCountValue(MutableLiveData<Integer> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x10L;
        }
        return true;
    }

    /**
     * Slot 18 (getBoxName) sets bit 18, so boxNameText receives the new name.
     */
    private boolean onChangeBoxName(MutableLiveData<String> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x40000L;
        }
        return true;
    }

    /**
     * Slot 12 (getInputError) sets bit 12. That reapplies the error to loginTypeLayout,
     * usernameLayout and passwordLayout.
     */
    private boolean onChangeValidationState(MutableLiveData<LoginFormViewModel.LoginInputError> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x1000L;
        }
        return true;
    }

    /**
     * Slot 9 (getHelpButtonVisible) sets bit 9, which recomputes the help button's visibility.
     */
    private boolean onChangeSubmitEnabled(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x200L;
        }
        return true;
    }

    /**
     * Slot 17 (getBusy) sets bit 17. This reruns the busy section: button loading state, the
     * enabled state of the inputs and checkbox, and whether login is enabled.
     */
    private boolean onChangeBusyState(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x20000L;
        }
        return true;
    }

    /**
     * Slot 20 (getShowMessage) sets bit 20. That recomputes the message on usernameLayout and the
     * dropDownHeader visibility.
     */
    private boolean onChangeLoadingState(MutableLiveData<Boolean> administrator, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x100000L;
        }
        return true;
    }

    /**
     * Slot 1 (getBoxNameVisible) sets bit 1, so boxNameText's visibility is updated.
     */
    private boolean onChangeFirstFlag(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        return true;
    }

    /**
     * Slot 7 (getLoginBlocked) sets bit 7, which lies in the busy section's mask 0xc20080. A
     * change in the blocked flag therefore reruns that section, and loginBlocked is read again
     * whenever busy is false.
     */
    private boolean onChangeVisibleState(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x80L;
        }
        return true;
    }

    /**
     * Slot 11 (getUserListVisible) sets bit 11 and reruns the input-error section for
     * loginTypeLayout.
     */
    private boolean onChangeListState(MediatorLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x800L;
        }
        return true;
    }

    /**
     * Slot 21 also watches getUserListVisible, but its bit 21 drives only the loginTypeLayout
     * hint.
     */
    private boolean onChangeSelectionState(MediatorLiveData<Boolean> administrator, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x200000L;
        }
        return true;
    }

    /**
     * Slot 14 (getBoxButtonVisible) sets bit 14, so boxButton's visibility is recomputed.
     */
    private boolean onChangeErrorVisible(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x4000L;
        }
        return true;
    }

    /**
     * Slot 2 (getUsernameFieldVisible) sets bit 2, which drives usernameLayout's visibility. Slot
     * 16 watches the same getter for the drop-down header.
     */
    private boolean onChangeDirtyState(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        return true;
    }

    /**
     * Slot 16 (getUsernameFieldVisible) sets bit 16. That reruns the errorText, showMessage and
     * dropDownHeader sections.
     */
    private boolean onChangeNotifyState(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x10000L;
        }
        return true;
    }

    /**
     * Slot 5 (getPasswordFieldVisible) sets bit 5, so passwordLayout's visibility is recomputed.
     */
    private boolean onChangeHasData(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x20L;
        }
        return true;
    }

    /**
     * Slot 19 (getErrorText) sets bit 19. The message on usernameLayout and the errorText LiveData
     * handed to loginTypeLayout are refreshed.
     */
    private boolean onChangeSubtitleText(MutableLiveData<String> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x80000L;
        }
        return true;
    }

    /**
     * Slot 15 (getPassword) sets bit 15, so the text is rewritten into passwordInput.
     */
    private boolean onChangeTitleText(MutableLiveData<String> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x8000L;
        }
        return true;
    }

    /**
     * Slot 8 (getUsernameVisible) sets bit 8, which re-applies the checkbox's checked state.
     */
    private boolean onChangeEditable(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x100L;
        }
        return true;
    }

    /**
     * Slot 0 (getSelectedUser) sets bit 0. The selected user and its list index are recomputed and
     * applied to userDropDown.
     */
    private boolean onChangeUserData(MutableLiveData<UserData> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        return true;
    }

    /**
     * Slot 3 (getUsername) sets bit 3, so the text is rewritten into usernameInput.
     */
    private boolean onChangeNameText(MutableLiveData<String> observable, int fieldId) {
        if (fieldId != ViewModelFieldIds.ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        return true;
    }

    /**
     * Runs in two phases. The first computes a local for each section whose mask meets the dirty
     * bits, and re-registers that section's LiveData under its slot. The second applies each local
     * to its view under the same mask. A local whose section did not run keeps its null, false or
     * zero default, but the matching apply step is skipped too, so those defaults never reach a
     * view. Bits 24 and up are set only in the local copy during this pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under the lock means a change arriving during the pass
        // sets bits in the cleared field, where the next pass sees them instead of losing them.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The view model is read once, so every section works against the same instance. A null
        // view model makes every getter result null, and the views then get false, empty or null
        // values.
        LoginFormViewModel viewModel = this.viewModel;
        boolean boxNameVisible;
        boolean busy;
        boolean dropDownHeaderVisible;
        int usernameLayoutVisibility;
        SecondClickListener loginClickListener;
        FirstClickListener boxClickListener;
        Boolean busyValue;
        UserData selectedUser;
        int helpButtonVisibility;
        String hintText;
        String errorText;
        String loginTypeHint;
        boolean showMessage;
        int hintTextVisibility;
        int boxButtonVisibility;
        String boxName;
        LiveData<String> errorTextData;
        int selectedUserIndex;
        ThirdClickListener helpClickListener;
        Integer countdown;
        boolean usernameVisibleChecked;
        boolean inputsEnabled;
        LiveData<Boolean> userListVisibleData;
        int passwordLayoutVisibility;
        int checkBoxVisibility;
        boolean countdownActive;
        boolean checkBoxEnabled;
        LiveData<Boolean> errorEnabledData;
        String username;
        String password;
        MutableLiveData<LoginFormViewModel.LoginInputError> inputErrorData;
        // The low 24 bits mark changed observables; higher bits record which branch of a conditional was taken
        if ((dirtyFlags & 0xffffffL) != 0L) {
            // List.indexOf gives -1 when the selected user is absent from the list, and a null
            // list gives 0. Example: list [A, B] with B selected gives index 1; a selection C
            // gives -1. The list is a plain List, not LiveData, so it is re-read only when slot 0
            // fires or on full invalidation.
            if ((dirtyFlags & 0xc00001L) != 0L) {
                LiveData<UserData> selectedUserData;
                List<UserData> userList;
                if (viewModel != null) {
                    selectedUserData = viewModel.getSelectedUser();
                    userList = viewModel.getUserList();
                } else {
                    selectedUserData = null;
                    userList = null;
                }
                // Points slot 0's observer at the current LiveData, or removes it when null. A
                // view model that returns a new LiveData instance is therefore still observed
                // after the next pass.
                updateLiveDataRegistration(0, selectedUserData);
                if (selectedUserData != null) {
                    selectedUser = selectedUserData.getValue();
                } else {
                    selectedUser = null;
                }
                if (userList != null) {
                    selectedUserIndex = userList.indexOf(selectedUser);
                } else {
                    selectedUserIndex = 0;
                }
            } else {
                selectedUserIndex = 0;
                selectedUser = null;
            }
            if ((dirtyFlags & 0xc00002L) != 0L) {
                LiveData<Boolean> boxNameVisibleData;
                if (viewModel != null) {
                    boxNameVisibleData = viewModel.getBoxNameVisible();
                } else {
                    boxNameVisibleData = null;
                }
                updateLiveDataRegistration(1, boxNameVisibleData);
                // safeUnbox turns a null Boolean into false, so a missing LiveData or an unset
                // value hides boxNameText.
                boxNameVisible = ViewDataBinding.safeUnbox(boxNameVisibleData != null ? boxNameVisibleData.getValue() : null);
            } else {
                boxNameVisible = false;
            }
            // A false or null flag gives 8 (View.GONE), removing usernameLayout from the layout,
            // while true gives 0 (View.VISIBLE).
            long usernameLayoutFlags = dirtyFlags & 0xc00004L;
            if (usernameLayoutFlags != 0L) {
                LiveData<Boolean> usernameFieldVisibleData;
                if (viewModel != null) {
                    usernameFieldVisibleData = viewModel.getUsernameFieldVisible();
                } else {
                    usernameFieldVisibleData = null;
                }
                updateLiveDataRegistration(2, usernameFieldVisibleData);
                boolean usernameFieldShown = ViewDataBinding.safeUnbox(usernameFieldVisibleData != null ? usernameFieldVisibleData.getValue() : null);
                if (usernameLayoutFlags != 0L) {
                    dirtyFlags |= usernameFieldShown ? 2147483648L : 1073741824L;
                }
                if (!usernameFieldShown) {
                    usernameLayoutVisibility = 8;
                } else {
                    usernameLayoutVisibility = 0;
                }
            } else {
                usernameLayoutVisibility = 0;
            }
            if ((dirtyFlags & 0xc00008L) != 0L) {
                LiveData<String> usernameData;
                if (viewModel != null) {
                    usernameData = viewModel.getUsername();
                } else {
                    usernameData = null;
                }
                updateLiveDataRegistration(3, usernameData);
                if (usernameData != null) {
                    username = usernameData.getValue();
                } else {
                    username = null;
                }
            } else {
                username = null;
            }
            // safeUnbox turns a null countdown into 0, so null, zero and negative values all count
            // as "no countdown". Example: countdown 5 shows usernameHintText (0) and sets bit 25,
            // so the button later shows "5". Countdown 0 hides the hint (8) and sets bit 24, so
            // the button shows its resource text.
            long countdownFlags = dirtyFlags & 0xc00010L;
            if (countdownFlags != 0L) {
                LiveData<Integer> countdownData;
                if (viewModel != null) {
                    countdownData = viewModel.getCountdown();
                } else {
                    countdownData = null;
                }
                updateLiveDataRegistration(4, countdownData);
                if (countdownData != null) {
                    countdown = countdownData.getValue();
                } else {
                    countdown = null;
                }
                boolean hasCountdown;
                if (ViewDataBinding.safeUnbox(countdown) > 0) {
                    hasCountdown = true;
                } else {
                    hasCountdown = false;
                }
                if (countdownFlags != 0L) {
                    dirtyFlags |= hasCountdown ? 35184372088832L : 17592186044416L;
                }
                countdownActive = ViewDataBinding.safeUnbox(hasCountdown);
                if (hasCountdown) {
                    hintTextVisibility = 0;
                } else {
                    hintTextVisibility = 8;
                }
                // Bits 24 and 25 are read after this block. Exactly one is set whenever this
                // section runs, which selects where the login button text comes from.
                if ((dirtyFlags & 0xc00010L) != 0L) {
                    if (countdownActive) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
            } else {
                countdownActive = false;
                countdown = null;
                hintTextVisibility = 0;
            }
            long passwordLayoutFlags = dirtyFlags & 0xc00020L;
            if (passwordLayoutFlags != 0L) {
                LiveData<Boolean> passwordFieldVisibleData;
                if (viewModel != null) {
                    passwordFieldVisibleData = viewModel.getPasswordFieldVisible();
                } else {
                    passwordFieldVisibleData = null;
                }
                updateLiveDataRegistration(5, passwordFieldVisibleData);
                boolean passwordFieldShown = ViewDataBinding.safeUnbox(passwordFieldVisibleData != null ? passwordFieldVisibleData.getValue() : null);
                if (passwordLayoutFlags != 0L) {
                    dirtyFlags |= passwordFieldShown ? 8589934592L : 4294967296L;
                }
                if (!passwordFieldShown) {
                    passwordLayoutVisibility = 8;
                } else {
                    passwordLayoutVisibility = 0;
                }
            } else {
                passwordLayoutVisibility = 0;
            }
            // Listeners are built only when a view model exists. Otherwise all three stay null,
            // and the apply step sets null listeners, which detaches the old ones.
            if ((dirtyFlags & 0xc00000L) != 0L && viewModel != null) {
                FirstClickListener firstClickListener = this.firstClickListener;
                if (firstClickListener == null) {
                    firstClickListener = new FirstClickListener();
                    this.firstClickListener = firstClickListener;
                }
                boxClickListener = firstClickListener.setViewModel(viewModel);
                SecondClickListener secondClickListener = this.secondClickListener;
                if (secondClickListener == null) {
                    secondClickListener = new SecondClickListener();
                    this.secondClickListener = secondClickListener;
                }
                loginClickListener = secondClickListener.setViewModel(viewModel);
                ThirdClickListener thirdClickListener = this.thirdClickListener;
                if (thirdClickListener == null) {
                    thirdClickListener = new ThirdClickListener();
                    this.thirdClickListener = thirdClickListener;
                }
                helpClickListener = thirdClickListener.setViewModel(viewModel);
            } else {
                helpClickListener = null;
                boxClickListener = null;
                loginClickListener = null;
            }
            // Registers the three LiveData behind loginTypeLayout's error under slots 6, 11 and
            // 12. The LiveData objects themselves, not their values, are handed to setInputError.
            if ((dirtyFlags & 0xc81840L) != 0L) {
                if (viewModel != null) {
                    errorEnabledData = viewModel.getErrorEnabled();
                    userListVisibleData = viewModel.getUserListVisible();
                    inputErrorData = viewModel.getInputError();
                } else {
                    errorEnabledData = null;
                    userListVisibleData = null;
                    inputErrorData = null;
                }
                updateLiveDataRegistration(6, errorEnabledData);
                updateLiveDataRegistration(11, userListVisibleData);
                updateLiveDataRegistration(12, inputErrorData);
                if ((dirtyFlags & 0xc00040L) != 0L && errorEnabledData != null) {
                    errorEnabledData.getValue();
                }
                if ((dirtyFlags & 0xc00800L) != 0L && userListVisibleData != null) {
                    userListVisibleData.getValue();
                }
                if ((dirtyFlags & 0xc01000L) != 0L && inputErrorData != null) {
                    inputErrorData.getValue();
                }
            } else {
                errorEnabledData = null;
                userListVisibleData = null;
                inputErrorData = null;
            }
            // The checkbox's checked state comes from usernameVisible in slot 8. This is the same
            // LiveData that checkedCallback writes to when the user toggles it.
            if ((dirtyFlags & 0xc00100L) != 0L) {
                LiveData<Boolean> usernameVisibleData;
                if (viewModel != null) {
                    usernameVisibleData = viewModel.getUsernameVisible();
                } else {
                    usernameVisibleData = null;
                }
                updateLiveDataRegistration(8, usernameVisibleData);
                usernameVisibleChecked = ViewDataBinding.safeUnbox(usernameVisibleData != null ? usernameVisibleData.getValue() : null);
            } else {
                usernameVisibleChecked = false;
            }
            // Shown gives 0 (View.VISIBLE), and hidden or null gives 8 (View.GONE).
            long helpButtonFlags = dirtyFlags & 0xc00200L;
            if (helpButtonFlags != 0L) {
                LiveData<Boolean> helpButtonVisibleData;
                if (viewModel != null) {
                    helpButtonVisibleData = viewModel.getHelpButtonVisible();
                } else {
                    helpButtonVisibleData = null;
                }
                updateLiveDataRegistration(9, helpButtonVisibleData);
                boolean helpButtonShown = ViewDataBinding.safeUnbox(helpButtonVisibleData != null ? helpButtonVisibleData.getValue() : null);
                helpButtonVisibility = helpButtonShown ? 0 : 8;
                dirtyFlags = helpButtonFlags != 0L ? dirtyFlags | (helpButtonShown ? 137438953472L : 68719476736L) : dirtyFlags;
            } else {
                helpButtonVisibility = 0;
            }
            // A null hintText LiveData or value leaves usernameHintText with null text.
            if ((dirtyFlags & 0xc00400L) != 0L) {
                LiveData<String> hintTextData;
                if (viewModel != null) {
                    hintTextData = viewModel.getHintText();
                } else {
                    hintTextData = null;
                }
                updateLiveDataRegistration(10, hintTextData);
                if (hintTextData != null) {
                    hintText = hintTextData.getValue();
                } else {
                    hintText = null;
                }
            } else {
                hintText = null;
            }
            // The checkbox is hidden (8) when the flag is false or null.
            long checkBoxFlags = dirtyFlags & 0xc02000L;
            if (checkBoxFlags != 0L) {
                LiveData<Boolean> checkBoxVisibleData;
                if (viewModel != null) {
                    checkBoxVisibleData = viewModel.getCheckBoxVisible();
                } else {
                    checkBoxVisibleData = null;
                }
                updateLiveDataRegistration(13, checkBoxVisibleData);
                boolean checkBoxShown = ViewDataBinding.safeUnbox(checkBoxVisibleData != null ? checkBoxVisibleData.getValue() : null);
                if (checkBoxFlags != 0L) {
                    dirtyFlags |= checkBoxShown ? 134217728L : 67108864L;
                }
                checkBoxVisibility = checkBoxShown ? 0 : 8;
            } else {
                checkBoxVisibility = 0;
            }
            // boxButton is hidden (8) unless the flag is true.
            long boxButtonFlags = dirtyFlags & 0xc04000L;
            if (boxButtonFlags != 0L) {
                LiveData<Boolean> boxButtonVisibleData;
                if (viewModel != null) {
                    boxButtonVisibleData = viewModel.getBoxButtonVisible();
                } else {
                    boxButtonVisibleData = null;
                }
                updateLiveDataRegistration(14, boxButtonVisibleData);
                boolean boxButtonShown = ViewDataBinding.safeUnbox(boxButtonVisibleData != null ? boxButtonVisibleData.getValue() : null);
                dirtyFlags = boxButtonFlags != 0L ? dirtyFlags | (boxButtonShown ? 8796093022208L : 4398046511104L) : dirtyFlags;
                if (boxButtonShown) {
                    boxButtonVisibility = 0;
                } else {
                    boxButtonVisibility = 8;
                }
            } else {
                boxButtonVisibility = 0;
            }
            // The password text read here is written into passwordInput under the same mask
            // 0xc08000.
            if ((dirtyFlags & 0xc08000L) != 0L) {
                LiveData<String> passwordData;
                if (viewModel != null) {
                    passwordData = viewModel.getPassword();
                } else {
                    passwordData = null;
                }
                updateLiveDataRegistration(15, passwordData);
                if (passwordData != null) {
                    password = passwordData.getValue();
                } else {
                    password = null;
                }
            } else {
                password = null;
            }
            boolean usernameFieldVisible;
            // Reads the same getter as the usernameLayout section, but under slot 16. Its value
            // feeds only dropDownHeaderVisible, through isDropDownHeaderVisible below.
            if ((dirtyFlags & 0xd10000L) != 0L) {
                LiveData<Boolean> usernameFieldVisibleData;
                if (viewModel != null) {
                    usernameFieldVisibleData = viewModel.getUsernameFieldVisible();
                } else {
                    usernameFieldVisibleData = null;
                }
                updateLiveDataRegistration(16, usernameFieldVisibleData);
                usernameFieldVisible = ViewDataBinding.safeUnbox(usernameFieldVisibleData != null ? usernameFieldVisibleData.getValue() : null);
            } else {
                usernameFieldVisible = false;
            }
            // The mask includes bit 7 (loginBlocked) as well as bit 17 (busy), so either change
            // recomputes busy. Bit 35 marks busy and bit 34 marks not busy; bit 34 later decides
            // whether loginBlocked is read at all. A null busy value unboxes to false.
            if ((dirtyFlags & 0xc20080L) != 0L) {
                LiveData<Boolean> busyData;
                if (viewModel != null) {
                    busyData = viewModel.getBusy();
                } else {
                    busyData = null;
                }
                updateLiveDataRegistration(17, busyData);
                if (busyData != null) {
                    busyValue = busyData.getValue();
                } else {
                    busyValue = null;
                }
                busy = ViewDataBinding.safeUnbox(busyValue);
                if ((dirtyFlags & 0xc20000L) != 0L) {
                    dirtyFlags |= busy ? 536870912L : 268435456L;
                }
                if ((dirtyFlags & 0xc20080L) != 0L) {
                    dirtyFlags |= busy ? 34359738368L : 17179869184L;
                }
                long busyFlags = dirtyFlags & 0xc20000L;
                // The inputs and checkbox are enabled exactly when not busy. Both values are
                // computed only under 0xc20000, the mask that later applies them, so a change in
                // slot 7 alone does not touch the inputs.
                if (busyFlags != 0L) {
                    inputsEnabled = !busy;
                } else {
                    inputsEnabled = false;
                }
                if (busyFlags != 0L) {
                    checkBoxEnabled = ViewDataBinding.safeUnbox(!ViewDataBinding.safeUnbox(busyValue));
                } else {
                    checkBoxEnabled = false;
                }
            } else {
                busyValue = null;
                busy = false;
                checkBoxEnabled = false;
                inputsEnabled = false;
            }
            // The name is read whenever slot 18 fires or on full invalidation, and goes into
            // boxNameText.
            if ((dirtyFlags & 0xc40000L) != 0L) {
                LiveData<String> boxNameData;
                if (viewModel != null) {
                    boxNameData = viewModel.getBoxName();
                } else {
                    boxNameData = null;
                }
                updateLiveDataRegistration(18, boxNameData);
                if (boxNameData != null) {
                    boxName = boxNameData.getValue();
                } else {
                    boxName = null;
                }
            } else {
                boxName = null;
            }
            // The errorText LiveData is registered whenever either of its consumers needs it. Its
            // value is read only under 0xd80000, the mask for the usernameLayout message.
            // loginTypeLayout gets the LiveData object itself.
            if ((dirtyFlags & 0xd81840L) != 0L) {
                if (viewModel != null) {
                    errorTextData = viewModel.getErrorText();
                } else {
                    errorTextData = null;
                }
                updateLiveDataRegistration(19, errorTextData);
                if ((dirtyFlags & 0xd80000L) != 0L && errorTextData != null) {
                    errorText = errorTextData.getValue();
                } else {
                    errorText = null;
                }
            } else {
                errorText = null;
                errorTextData = null;
            }
            if ((dirtyFlags & 0xd90000L) != 0L) {
                LiveData<Boolean> showMessageData;
                if (viewModel != null) {
                    showMessageData = viewModel.getShowMessage();
                } else {
                    showMessageData = null;
                }
                updateLiveDataRegistration(20, showMessageData);
                showMessage = ViewDataBinding.safeUnbox(showMessageData != null ? showMessageData.getValue() : null);
                // Computed only under 0xd10000, the same mask that applies it. If only slot 19
                // fired, showMessage is re-read for the message but the header falls back to false
                // and is left untouched.
                if ((dirtyFlags & 0xd10000L) != 0L && viewModel != null) {
                    dropDownHeaderVisible = viewModel.isDropDownHeaderVisible(showMessage, usernameFieldVisible);
                } else {
                    dropDownHeaderVisible = false;
                }
            } else {
                dropDownHeaderVisible = false;
                showMessage = false;
            }
            // The hint depends on whether the user list is shown. The view model turns that flag
            // into a string using the root view's Context.
            if ((dirtyFlags & 0xe00000L) != 0L) {
                LiveData<Boolean> userListShownData;
                if (viewModel != null) {
                    userListShownData = viewModel.getUserListVisible();
                } else {
                    userListShownData = null;
                }
                updateLiveDataRegistration(21, userListShownData);
                boolean userListShown = ViewDataBinding.safeUnbox(userListShownData != null ? userListShownData.getValue() : null);
                if (viewModel != null) {
                    loginTypeHint = viewModel.getLoginTypeHint(getRoot().getContext(), userListShown);
                } else {
                    loginTypeHint = null;
                }
            } else {
                loginTypeHint = null;
            }
        } else {
            // Reached only when no slot bit and no invalidation bit is set. Every apply check
            // below then fails, so the pass changes no view.
            hintText = null;
            username = null;
            hintTextVisibility = 0;
            password = null;
            inputsEnabled = false;
            helpButtonVisibility = 0;
            checkBoxVisibility = 0;
            helpClickListener = null;
            loginClickListener = null;
            boxButtonVisibility = 0;
            checkBoxEnabled = false;
            usernameVisibleChecked = false;
            boxName = null;
            busyValue = null;
            boxClickListener = null;
            countdown = null;
            boxNameVisible = false;
            countdownActive = false;
            selectedUserIndex = 0;
            passwordLayoutVisibility = 0;
            showMessage = false;
            errorText = null;
            usernameLayoutVisibility = 0;
            selectedUser = null;
            errorEnabledData = null;
            userListVisibleData = null;
            inputErrorData = null;
            busy = false;
            errorTextData = null;
            loginTypeHint = null;
            dropDownHeaderVisible = false;
        }
        boolean loginBlocked;
        // Bit 34 is set only when the busy section ran with busy false. While busy, loginBlocked
        // is neither re-registered nor read, and stays false here until the next step forces it
        // true.
        if ((dirtyFlags & 0x400000000L) != 0L) {
            LiveData<Boolean> loginBlockedData;
            if (viewModel != null) {
                loginBlockedData = viewModel.getLoginBlocked();
            } else {
                loginBlockedData = null;
            }
            updateLiveDataRegistration(7, loginBlockedData);
            loginBlocked = ViewDataBinding.safeUnbox(loginBlockedData != null ? loginBlockedData.getValue() : null);
        } else {
            loginBlocked = false;
        }
        String countdownText;
        // A countdown of 12 becomes "12". The text is built only when bit 25 marked the countdown
        // as running this pass.
        if ((dirtyFlags & 0x2000000L) != 0L && countdown != null) {
            countdownText = countdown.toString();
        } else {
            countdownText = null;
        }
        // Runs only when bit 24 marked no countdown. useSecondaryLoginText chooses between the two
        // string resources, and a null view model gives the primary text.
        long defaultTextFlags = dirtyFlags & 0x1000000L;
        String loginButtonText;
        if (defaultTextFlags != 0L) {
            boolean secondaryText;
            if (viewModel != null) {
                secondaryText = viewModel.useSecondaryLoginText();
            } else {
                secondaryText = false;
            }
            if (defaultTextFlags != 0L) {
                dirtyFlags |= secondaryText ? 2199023255552L : 1099511627776L;
            }
            Resources resources;
            int textId;
            if (secondaryText) {
                resources = loginButton.getResources();
                textId = StringResources.loginButtonSecondaryText;
            } else {
                resources = loginButton.getResources();
                textId = StringResources.loginButtonText;
            }
            loginButtonText = resources.getString(textId);
        } else {
            loginButtonText = null;
        }
        // A running countdown replaces the text with its number. If the countdown section did not
        // run, the text is reset to null; that is harmless because the apply step below uses the
        // same mask.
        if ((dirtyFlags & 0xc00010L) != 0L) {
            if (countdownActive) {
                loginButtonText = countdownText;
            }
        } else {
            loginButtonText = null;
        }
        // Login is enabled only when not busy and not blocked. Example: busy true gives disabled
        // without reading loginBlocked. Busy false with blocked true gives disabled. Both false
        // gives enabled.
        long loginEnabledFlags = dirtyFlags & 0xc20080L;
        boolean loginEnabled;
        if (loginEnabledFlags != 0L) {
            if (busy) {
                loginBlocked = true;
            }
            if (loginEnabledFlags != 0L) {
                dirtyFlags |= loginBlocked ? 549755813888L : 274877906944L;
            }
            loginEnabled = !loginBlocked;
        } else {
            loginEnabled = false;
        }
        // Apply phase. Each check repeats the mask that produced its value, so views change only
        // for the sections that ran.
        if ((dirtyFlags & 0xc00000L) != 0L) {
            helpButton.setOnClickListener(helpClickListener);
            loginButton.setOnClickListener(loginClickListener);
            boxButton.setOnClickListener(boxClickListener);
        }
        if ((dirtyFlags & 0xc00200L) != 0L) {
            helpButton.setVisibility(helpButtonVisibility);
        }
        if ((dirtyFlags & 0xc20080L) != 0L) {
            // setButtonEnabled receives the combined value from the busy and loginBlocked logic.
            AvmButtonBindingAdapter.setButtonEnabled(loginButton, null, loginEnabled);
        }
        if ((dirtyFlags & 0xc00010L) != 0L) {
            // The button text and the hint visibility both follow the countdown section.
            AvmButtonBindingAdapter.setButtonText(loginButton, null, loginButtonText);
            usernameHintText.setVisibility(hintTextVisibility);
        }
        if ((dirtyFlags & 0xc20000L) != 0L) {
            // setButtonLoading receives the boxed busy value, which may be null when the LiveData
            // or its value is null.
            AvmButtonBindingAdapter.setButtonLoading(loginButton, busyValue, null);
            usernameVisibleCheckBox.setEnabled(checkBoxEnabled);
            passwordInput.setEnabled(inputsEnabled);
            usernameInput.setEnabled(inputsEnabled);
        }
        if ((dirtyFlags & 0xc04000L) != 0L) {
            boxButton.setVisibility(boxButtonVisibility);
        }
        if ((dirtyFlags & 0xc00400L) != 0L) {
            TextViewBindingAdapter.setText(usernameHintText, hintText);
        }
        if ((dirtyFlags & 0xc40000L) != 0L) {
            TextViewBindingAdapter.setText(boxNameText, boxName);
        }
        if ((dirtyFlags & 0xc00002L) != 0L) {
            boxNameText.setVisibility(VisibilityHelper.visibilityOf(boxNameVisible));
        }
        if ((dirtyFlags & 0xc02000L) != 0L) {
            usernameVisibleCheckBox.setVisibility(checkBoxVisibility);
        }
        if ((dirtyFlags & 0xc00100L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(usernameVisibleCheckBox, usernameVisibleChecked);
        }
        // Only bit 23 can match this mask, so the checkbox and text watchers are installed on
        // full-invalidation passes and not on ordinary value changes.
        if ((dirtyFlags & 0x800000L) != 0L) {
            CompoundButtonBindingAdapter.setListeners(usernameVisibleCheckBox, null, checkedCallback);
            TextViewBindingAdapter.setTextWatcher(passwordInput, null, null, null, textCallback);
            TextViewBindingAdapter.setTextWatcher(usernameInput, null, null, null, hintCallback);
        }
        // isDropDownHeaderVisible's result is converted to a visibility value by VisibilityHelper.
        if ((dirtyFlags & 0xd10000L) != 0L) {
            dropDownHeader.setVisibility(VisibilityHelper.visibilityOf(dropDownHeaderVisible));
        }
        if ((dirtyFlags & 0xc08000L) != 0L) {
            TextViewBindingAdapter.setText(passwordInput, password);
        }
        if ((dirtyFlags & 0xc00008L) != 0L) {
            TextViewBindingAdapter.setText(usernameInput, username);
        }
        if ((dirtyFlags & 0xe00000L) != 0L) {
            loginTypeLayout.setHint(loginTypeHint);
        }
        if ((dirtyFlags & 0xc81840L) != 0L) {
            // loginTypeLayout receives all four LiveData objects; any of them may be null when the
            // view model is null.
            LoginFormBindingAdapters.setInputError(loginTypeLayout, inputErrorData, userListVisibleData, errorEnabledData, errorTextData);
        }
        if ((dirtyFlags & 0xc00001L) != 0L) {
            // The index may be -1 when the selected user is not in the list, or 0 when the list is
            // null.
            LoginFormBindingAdapters.setSelectedUser(userDropDown, selectedUser, selectedUserIndex);
        }
        if ((dirtyFlags & 0xc00004L) != 0L) {
            usernameLayout.setVisibility(usernameLayoutVisibility);
        }
        if ((dirtyFlags & 0xd80000L) != 0L) {
            // The message on usernameLayout uses the showMessage flag and the errorText value read
            // under this same mask.
            LoginFormBindingAdapters.setMessage(usernameLayout, showMessage, errorText);
        }
        if ((dirtyFlags & 0xc01000L) != 0L) {
            // The username and password layouts share the one inputError LiveData. The other three
            // arguments are null, unlike the call for loginTypeLayout.
            LoginFormBindingAdapters.setInputError(usernameLayout, inputErrorData, null, null, null);
            LoginFormBindingAdapters.setInputError(passwordLayout, inputErrorData, null, null, null);
        }
        if ((dirtyFlags & 0xc00020L) != 0L) {
            passwordLayout.setVisibility(passwordLayoutVisibility);
        }
    }

    /**
     * Reports true while any slot bit or the invalidation bit is still waiting for
     * executeBindings, including the all-ones starting value.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces rather than ORs the flags. Bit 23 alone matches every section mask, so no pending
     * slot bit is lost. requestRebind then schedules a pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x800000L;
        }
        requestRebind();
    }

    /**
     * Routes a change from slot localFieldId to its handler. Case numbers must match the indices
     * given to updateLiveDataRegistration in executeBindings. The casts are unchecked, and an id
     * outside 0 to 21 returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeUserData((MutableLiveData<UserData>) object, fieldId);
            case 1:
                return onChangeFirstFlag((MutableLiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeDirtyState((MutableLiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeNameText((MutableLiveData<String>) object, fieldId);
            case 4:
                return onChangeCountValue((MutableLiveData<Integer>) object, fieldId);
            case 5:
                return onChangeHasData((MutableLiveData<Boolean>) object, fieldId);
            case 6:
                return onChangeEnabledState((MutableLiveData<Boolean>) object, fieldId);
            case 7:
                return onChangeVisibleState((MutableLiveData<Boolean>) object, fieldId);
            case 8:
                return onChangeEditable((MutableLiveData<Boolean>) object, fieldId);
            case 9:
                return onChangeSubmitEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 10:
                return onChangeTextValue((MutableLiveData<String>) object, fieldId);
            case 11:
                return onChangeListState((MediatorLiveData<Boolean>) object, fieldId);
            case 12:
                return onChangeValidationState((MutableLiveData<LoginFormViewModel.LoginInputError>) object, fieldId);
            case 13:
                return onChangeCheckedState((MutableLiveData<Boolean>) object, fieldId);
            case 14:
                return onChangeErrorVisible((MutableLiveData<Boolean>) object, fieldId);
            case 15:
                return onChangeTitleText((MutableLiveData<String>) object, fieldId);
            case 16:
                return onChangeNotifyState((MutableLiveData<Boolean>) object, fieldId);
            case 17:
                return onChangeBusyState((MutableLiveData<Boolean>) object, fieldId);
            case 18:
                return onChangeBoxName((MutableLiveData<String>) object, fieldId);
            case 19:
                return onChangeSubtitleText((MutableLiveData<String>) object, fieldId);
            case 20:
                return onChangeLoadingState((MutableLiveData<Boolean>) object, fieldId);
            case 21:
                return onChangeSelectionState((MediatorLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Forwards a click on boxButton to the view model's onBoxClicked. setViewModel returns null
     * for a null view model, so the binding then installs no listener. onClick relies on that,
     * because it calls through value without a null check.
     */
    public static class FirstClickListener implements android.view.View.OnClickListener {
        private LoginFormViewModel value;

        public FirstClickListener setViewModel(LoginFormViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onBoxClicked(arg0);
        }
    }

    /**
     * Forwards a click on loginButton to onLoginClicked. As with the other listeners, it is
     * installed only after setViewModel returned a non-null result.
     */
    public static class SecondClickListener implements android.view.View.OnClickListener {
        private LoginFormViewModel value;

        public SecondClickListener setViewModel(LoginFormViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onLoginClicked(arg0);
        }
    }

    /**
     * Forwards a click on helpButton to onHelpClicked. A single instance is reused across passes
     * and re-pointed by setViewModel each time.
     */
    public static class ThirdClickListener implements android.view.View.OnClickListener {
        private LoginFormViewModel value;

        public ThirdClickListener setViewModel(LoginFormViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onHelpClicked(arg0);
        }
    }
}
