package app.viewmodel.user

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.ui.PasswordAttemptStore
import com.google.android.material.textfield.TextInputLayout
import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.adc.boxutils.models.UserData
import events.ActionEvent
import logging.Logger
import login.LoginType
import product.FritzProductType
import strings.ModelStrings

/**
 * ViewModel for the login form related screens.
 */
open class LoginFormViewModel : ViewModel() {
    // Exposed data
    lateinit var boxName: MutableLiveData<String>
        private set
    lateinit var modelName: MutableLiveData<String>
        private set
    lateinit var username: MutableLiveData<String>
        private set
    lateinit var password: MutableLiveData<String>
        private set
    lateinit var usernameHint: MutableLiveData<String>
        private set
    lateinit var showUserList: MutableLiveData<Boolean>
        private set
    lateinit var dropDownPosition: MutableLiveData<Int>
        private set
    lateinit var isDropDownVisible: MutableLiveData<Boolean>
        private set
    private lateinit var errorStringId: MutableLiveData<Int>
    lateinit var selectedUser: MutableLiveData<UserData>
        private set
    lateinit var isWifiCredentialsVisible: MutableLiveData<Boolean>
        private set
    lateinit var isUsernameVisible: MutableLiveData<Boolean>
        private set
    lateinit var isBoxPasswordVisible: MutableLiveData<Boolean>
        private set
    private lateinit var isPasswordWeak: MutableLiveData<Boolean>
    lateinit var isLoginButtonEnabled: MutableLiveData<Boolean>
        private set
    lateinit var isPasswordEnabled: MutableLiveData<Boolean>
        private set
    lateinit var isUsernameFieldVisible: MutableLiveData<Boolean>
        private set
    lateinit var isPostLoginViewVisible: MutableLiveData<Boolean>
        private set
    lateinit var isUsernameRequired: MutableLiveData<Boolean>
        private set
    lateinit var isPasswordRequired: MutableLiveData<Boolean>
        private set
    lateinit var boxInfo: BoxInfo
        private set
    lateinit var errorState: MutableLiveData<LoginInputError?>
        private set
    lateinit var userList: List<UserData>
        private set
    lateinit var isDefaultUserSelected: MutableLiveData<Boolean>
        private set
    lateinit var loginTypeChoice: MediatorLiveData<Boolean>
        private set
    lateinit var isBoxInfoLoaded: MutableLiveData<Boolean>
        private set

    /**
     * These actions are lateinit like the LiveData fields above. Calling a click handler before
     * they are assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var loginAction: ActionEvent
    private lateinit var helpAction: ActionEvent
    private lateinit var boxAction: ActionEvent
    private lateinit var cancelAction: ActionEvent

    var isFritzUser = false
        private set

    /**
     * False for a null boxInfo, a login type other than username and password, or at most one
     * user. Any list with two or more users returns true.
     */
    private fun shouldShowUserDropDown(boxInfo: BoxInfo?): Boolean {
        val userList = boxInfo?.userList ?: return false
        if (boxInfo?.loginType != LoginType.USER_NAME_AND_PASSWORD) return false
        if (userList.size <= 1) return false
        if (userList.size > 1) return true
        return userList.none {
            it.isFritzUser
        }
    }

    /**
     * Used for position -1. The three values are cleared rather than left from the previous user.
     */
    private fun resetInputs() {
        username.value = ""
        password.value = ""
        isDefaultUserSelected.value = false
    }

    fun isDropDownShown(isFritzUser: Boolean, isDropDownVisible: Boolean): Boolean =
        isFritzUser && isDropDownVisible

    /**
     * Select a user from the user dropdown list
     *
     * @param position the position of the selected entry in the list
     */
    fun selectUser(position: Int) {
        // -1 comes from findDefaultUserIndex on an empty list, or from indexOfFirst finding no
        // FRITZ user.
        if (position == -1) {
            resetInputs()
            return
        }

        // Must come after the -1 check. With an empty list any other position leaves the state
        // unchanged.
        if (userList.isEmpty()) return

        // Out-of-range positions fall back to the first entry. For example, position 5 in a
        // three-entry list selects index 0.
        val validPosition = if (position in userList.indices) position else 0
        userList[validPosition].apply {
            username.value = this.userName
            // Take over the user's stored password only if there is one and the input is still empty
            this.password?.takeIf { it.isNotEmpty() }?.let {
                if (this@LoginFormViewModel.password.value.isNullOrEmpty()) {
                    this@LoginFormViewModel.password.value = it
                }
            }
            // Mirrors the selected entry's isFritzUser flag, not whether it was the default
            // choice.
            isDefaultUserSelected.value = this.isFritzUser
            selectedUser.value = this
        }
    }

    fun onLoginClicked(view: View) {
        // Check order matters. A weak password wins over empty-input errors, and only when every
        // check passes is NONE set and loginAction called.
        if (isPasswordWeak.value == true) {
            errorState.value = LoginInputError.INPUT_PASSWORD_WEAK
            return
        }

        if (isUsernameRequired.value == true && username.value.isNullOrEmpty()) {
            errorState.value = LoginInputError.INPUT_EMPTY
            return
        }
        // The password is checked whatever isUsernameRequired says.
        if (password.value.isNullOrEmpty()) {
            errorState.value = LoginInputError.INPUT_EMPTY
            return
        }

        errorState.value = LoginInputError.NONE
        loginAction.call()
    }

    fun onLoginTypeChoiceClicked(view: View) {
        // Flips the current choice, so true becomes false. A null value counts as password-only
        // login (false).
        val isLoginWithUsername = loginTypeChoice.value?.not() ?: false
        // In password-only mode the FRITZ user is selected. If there is none, -1 clears the
        // inputs.
        val userIndex = if (isLoginWithUsername) {
            findDefaultUserIndex(userList)
        } else {
            userList.indexOfFirst { it.isFritzUser }
        }
        selectUser(userIndex)

        // Shadows the userList property. The required flags below are based on boxInfo.userList.
        val userList = boxInfo.userList
        val isPasswordRequired = isLoginWithUsername && userList.isNotEmpty()
        // True only for username login with an empty list. With users present, the password is
        // required and this value is not written.
        val isUsernameRequired =
            isPasswordRequired.not() && isLoginWithUsername && userList.isEmpty()

        this.isPasswordRequired.value = isPasswordRequired
        // When a password is required, isUsernameRequired keeps its previous value.
        if (isPasswordRequired.not()) {
            this.isUsernameRequired.value = isUsernameRequired
        }
    }

    // Listeners for the buttons from the layout
    fun onHelpClicked(view: View) {
        helpAction.call()
    }

    fun onBoxClicked(view: View) {
        boxAction.call()
    }

    fun onCancelClicked(view: View) {
        cancelAction.call()
    }

    // Utility functions

    /**
     * Get the title for the login screen.
     * Without username login and for a known product type other than Powerline the model specific
     * title is returned, otherwise the default title.
     *
     * @param context Android context
     * @param isUserPasswordLogin if person is trying to login as FRITZ!Box user
     *
     * @return title as string
     */
    fun getLoginTitle(context: Context, isUserPasswordLogin: Boolean): String {
        val fritzProductType =
            FritzProductType.fromModelName(boxInfo.modelName)
        val title = when {
            !isUserPasswordLogin &&
                fritzProductType != FritzProductType.UNKNOWN &&
                fritzProductType != FritzProductType.POWERLINE -> {
                // modelName.value!! throws if modelName is unset. No fallback is passed, so an
                // IllegalArgumentException from the lookup propagates.
                getModelString(context, R.array.login_title, modelName.value!!)
            }

            else -> {
                context.getString(R.string.login_title_default)
            }
        }
        return title
    }

    fun getPasswordPlaceholder(context: Context, isUserPasswordLogin: Boolean): String {
        return if (!isUserPasswordLogin) {
            getModelString(context, R.array.password_field_placeholder, modelName.value!!, R.string.password_field_placeholder)
        } else {
            context.getString(R.string.password_field_placeholder)
        }
    }

    /**
     * Null when no error string id has been set.
     */
    fun getErrorMessage(context: Context): String? {
        return errorStringId.value?.let {
            context.getString(it)
        }
    }

    fun shouldShowLoginTypeOption(
        isPostLoginViewVisible: Boolean?,
        boxInfo: BoxInfo?,
        alwaysShowLoginTypeOption: Boolean?,
    ): Boolean {
        // The post-login view hides the option in every case. A non-null alwaysShowLoginTypeOption
        // overrides the dropdown rule.
        if (isPostLoginViewVisible == true) return false
        return if (alwaysShowLoginTypeOption == null) {
            shouldShowUserDropDown(boxInfo)
        } else {
            alwaysShowLoginTypeOption
        }
    }

    /**
     * Class holding constants for different input errors
     */
    enum class LoginInputError {
        INPUT_EMPTY,
        INPUT_INCORRECT,
        INPUT_NO_PERMISSION,
        INPUT_PASSWORD_WEAK,
        NONE,
    }

    companion object {
        /**
         * Also true for a null error. Only the password field qualifies.
         */
        fun shouldShowInputError(view: View, error: LoginInputError?): Boolean =
            view.id == R.id.password &&
                error != LoginInputError.INPUT_INCORRECT &&
                error != LoginInputError.NONE

        /**
         * Finds the index of the default user in the user list.
         * The last used user is preferred, then the FRITZ!-User, otherwise the first index.
         * Returns -1 for an empty list.
         */
        fun findDefaultUserIndex(userList: List<UserData>): Int {
            // Returns -1 so that selectUser resets the inputs instead of indexing.
            if (userList.isEmpty()) return -1

            val fritzUserIndex = userList.indexOfFirst {
                it.isFritzUser
            }

            val lastUsedUserIndex = userList.indexOfFirst {
                it.lastUsedUser == true
            }

            // The last used user wins over an earlier FRITZ user. For example, [fritzUser,
            // lastUsed] gives 1.
            if (lastUsedUserIndex > -1) {
                return lastUsedUserIndex
            } else if (fritzUserIndex > -1) {
                return fritzUserIndex
            }
            return 0
        }

        fun getModelString(
            context: Context,
            stringArrayId: Int,
            modelName: String,
            fallbackStringId: Int? = null,
        ): String {
            // Only IllegalArgumentException is mapped to the fallback. Without a fallback id it is
            // rethrown.
            return try {
                val stringArray = context.resources.getStringArray(stringArrayId)
                ModelStrings.find(stringArray, modelName)!!
            } catch (ex: IllegalArgumentException) {
                if (fallbackStringId == null) {
                    throw ex
                } else {
                    return context.resources.getString(fallbackStringId)
                }
            }
        }

        /**
         * Increment PasswordAttemptStore.incorrectCount. Used to show different hints
         * after login failure
         *
         * @param context Android context
         *
         * @return number of login failure attempts
         */
        private fun incrementLoginCounter(context: Context): Int {
            // Read, increment and store. A stored 0 becomes 1, and 1 is returned.
            val incorrectCount = PasswordAttemptStore.getIncorrectCount(context) + 1
            PasswordAttemptStore.setIncorrectCount(context, incorrectCount)
            return incorrectCount
        }

        /**
         * Resets the stored count of failed login attempts to its default.
         *
         * @param context Android context
         */
        fun showRateDialog(context: Context) {
            // No count argument is passed, so the stored default applies.
            PasswordAttemptStore.setIncorrectCount(context)
        }

        /**
         * Set error when the username input field is empty
         *
         * @param view TextInputLayout object where the error should be shown
         */
        fun showEmptyUsernameError(view: TextInputLayout) {
            // editText!! throws if the layout holds no EditText.
            view.editText!!.text.let {
                if (it.isEmpty()) {
                    view.error =
                        view.context.getString(R.string.username_required_error)
                } else {
                    view.isErrorEnabled = false
                }
            }
        }

        /**
         * Set error message for username and password fields
         *
         * @param view TextInputLayout object where the error should be shown
         * @param isLoginWithUsername if login data is a username and password
         * @param defaultPassword if the box still uses its default password
         * @param modelName model name of the box
         */
        fun showPasswordHintError(
            view: TextInputLayout,
            isLoginWithUsername: LiveData<Boolean>?,
            defaultPassword: LiveData<Boolean>?,
            modelName: LiveData<String>?,
        ) {
            when (view.id) {
                R.id.username -> {
                    view.error = view.context.getString(R.string.incorrect_input_error)
                }

                R.id.password -> {
                    // Every INCORRECT binding pass on the password field increments the persisted
                    // counter, so the hint depends on how often this runs.
                    val incorrectCounter = incrementLoginCounter(view.context)
                    val isPasswordOnlyLogin = isLoginWithUsername?.value != true
                    // Throws when defaultPassword or its value is null, even for username logins.
                    val hasDefaultPassword = defaultPassword?.value!!
                    // With username login the generic message is always shown. Without it, the
                    // first failure shows the box hint only if the default password is still set,
                    // and later failures always show the Wi-Fi hint.
                    view.error = when {
                        // first failed attempt on a box that still has its default password
                        isPasswordOnlyLogin && hasDefaultPassword && incorrectCounter <= 1 -> {
                            Logger.log(
                                TAG,
                                "Showing password on the box hint",
                            )
                            getModelString(
                                view.context,
                                R.array.password_hint_box,
                                modelName?.value!!,
                                R.string.box_password_hint,
                            )
                        }

                        // repeated failed attempts
                        isPasswordOnlyLogin && incorrectCounter > 1 -> {
                            Logger.log(
                                TAG,
                                "Showing box password vs. wifi credentials hint",
                            )

                            getModelString(
                                view.context,
                                R.array.password_hint_wifi,
                                modelName?.value!!,
                                R.string.wifi_credentials_hint,
                            )
                        }

                        else -> {
                            Logger.log(
                                TAG,
                                "Showing incorrect input hint",
                            )
                            view.context.getString(R.string.incorrect_input_error)
                        }
                    }
                }

                else -> {
                    // do nothing
                }
            }
        }

        /**
         * Show the no permission error depending on the field that has the problem
         *
         * @param view TextInputLayout object where the error should be shown
         */
        fun showNoPermissionError(view: TextInputLayout) {
            when (view.id) {
                R.id.username,
                R.id.wifi_password,
                -> {
                    view.error = view.context.getString(R.string.no_permission_error)
                }

                else -> {
                    // do nothing
                }
            }
        }

        /**
         * Show the password weak error depending on the field that has the problem
         *
         * @param view TextInputLayout object where the error should be shown
         */
        fun showPasswordWeakError(view: TextInputLayout) {
            when (view.id) {
                R.id.password -> {
                    view.error = view.context.getString(R.string.password_weak_error)
                }

                else -> {
                    // do nothing
                }
            }
        }

        private const val TAG = "LoginFormViewModel"
    }
}
