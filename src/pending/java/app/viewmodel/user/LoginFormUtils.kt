/*
 * Data-binding adapters that push login form state from LiveData into views: error text on
 * TextInputLayout fields, the selected dropdown user and the username hint. Errors are shown
 * through LoginFormViewModel's companion helpers, which pick the message by error value and view
 * id, so one adapter serves several fields.
 */
package app.viewmodel.user

import android.widget.AutoCompleteTextView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.viewmodel.user.LoginFormViewModel.LoginInputError
import com.google.android.material.textfield.TextInputLayout
import de.zalriza.android.adc.boxutils.models.UserData

@BindingAdapter("inputError", "isLoginWithUsername", "defaultPassword", "modelName")
fun applyInputError(
    view: TextInputLayout,
    error: MutableLiveData<LoginInputError?>?,
    isLoginWithUsername: LiveData<Boolean>?,
    defaultPassword: LiveData<Boolean>?,
    modelName: LiveData<String>?,
) {
    // A null LiveData and a null value both clear the error text, but only NONE below also turns
    // error display off.
    val inputError = error?.value
    if (inputError == null) {
        view.error = null
    }
    view.clearFocus()
    when (inputError) {
        LoginInputError.INPUT_NO_PERMISSION -> LoginFormViewModel.showNoPermissionError(view)
        LoginInputError.INPUT_INCORRECT -> LoginFormViewModel.showPasswordHintError(
            view,
            isLoginWithUsername,
            defaultPassword,
            modelName,
        )

        LoginInputError.INPUT_EMPTY -> LoginFormViewModel.showEmptyUsernameError(view)
        LoginInputError.INPUT_PASSWORD_WEAK -> LoginFormViewModel.showPasswordWeakError(view)
        LoginInputError.NONE -> view.isErrorEnabled = false
        null -> {}
    }

    // True only for the password field with an error other than INPUT_INCORRECT or NONE, null
    // included; for example, INPUT_EMPTY resets the stored failed-attempt count, while
    // INPUT_INCORRECT keeps the count that showPasswordHintError just incremented.
    if (LoginFormViewModel.shouldShowInputError(view, inputError)) {
        LoginFormViewModel.showRateDialog(view.context)
    }
}

@BindingAdapter("selectedUser", "dropDownPosition")
fun selectUserInDropDown(
    autoCompleteTextView: AutoCompleteTextView,
    selectedUser: UserData?,
    position: Int?,
) {
    // Both values are required; setText with filter false fills the field without triggering
    // dropdown filtering.
    if (selectedUser != null && position != null) {
        autoCompleteTextView.setText(selectedUser.userName, false)
        autoCompleteTextView.setListSelection(position)
    }
}

@BindingAdapter("isUserPasswordLogin", "modelName")
fun setHintForModel(
    view: TextInputLayout,
    isUserPasswordLogin: Boolean,
    modelName: String,
) {
    // Username login uses the model-specific hint; a model without an entry gets the generic one.
    val hint = if (isUserPasswordLogin) {
        LoginFormViewModel.getModelString(
            view.context,
            R.array.username_field_hint,
            modelName,
            R.string.username_field_hint,
        )
    } else {
        view.context.getString(R.string.username_field_hint)
    }
    view.hint = hint
}
