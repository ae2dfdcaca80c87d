/*
 * Holds the login form's state in Compose mutable states behind plain properties, so any
 * composable that reads a property recomposes when it changes. On creation it loads the box's user
 * list off the main thread. It then decides whether a default user applies and prefills the user
 * name, and clears the loading flag whether or not the load worked. A login click builds
 * credentials from the current fields and checks them through a new client. It then either passes
 * them to the success callback or sets a localized error text. The nested factory lets a
 * ViewModelProvider build the model with both callbacks.
 */
package de.zalriza.android.fritzapptv.main

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import client.BoxClient
import client.BoxCredentials
import client.HttpClient
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.TvApplication
import de.zalriza.android.fritzapptv.tvData
import de.zalriza.android.fritzapptv.util.isFritzBoxHostname
import de.zalriza.android.fritzapptv.util.CoroutineDispatchers
import de.zalriza.efa.api.models.boxconfig.UserName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LoginViewModel(
    val onNavigationClick: () -> Unit,
    var onSuccess: (BoxCredentials) -> Unit
) : ViewModel() {
    /**
     * Assigned only when the user-list query succeeds; reading it after a failed load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userlist: List<UserName>

    private val userNameState = mutableStateOf("")
    private val passwordState = mutableStateOf("")
    private val useDefaultUserState = mutableStateOf(true)
    /**
     * Starts true so the screen shows loading until the init coroutine finishes.
     */
    private val loadingState = mutableStateOf(true)
    private val errorMessageState = mutableStateOf("")

    var userName: String
        get() = userNameState.value
        set(value) {
            userNameState.value = value
        }

    var password: String
        get() = passwordState.value
        set(value) {
            passwordState.value = value
        }

    var isUseDefaultUser: Boolean
        get() = useDefaultUserState.value
        set(value) {
            useDefaultUserState.value = value
        }

    var isLoading: Boolean
        get() = loadingState.value
        set(value) {
            loadingState.value = value
        }

    var errorMessage: String
        get() = errorMessageState.value
        set(value) {
            errorMessageState.value = value
        }

    init {
        viewModelScope.launch(CoroutineDispatchers.getInstance().getMainDispatcher()) {
            try {
                // get userlist using a client created with the default arguments
                val dvbcClient: HttpClient = tvData.createDvbcClient()

                // run the user list query on the io dispatcher
                userlist = withContext(CoroutineDispatchers.getInstance().getIoDispatcher()) {
                    dvbcClient.core.getUserList().execute()
                }

                // An empty list gives true, as does a single user whose name is a FritzBox
                // hostname; a list of two users gives false.
                isUseDefaultUser = userlist.isEmpty() || (
                    userlist.size == 1 && userlist[0].name.isFritzBoxHostname()
                    )

                // With the default user, this takes the first entry; otherwise it takes the first
                // entry flagged isDefault, and an empty list or no flagged entry leaves the name
                // as "".
                userName = when (isUseDefaultUser) {
                    true -> userlist.firstOrNull()
                    else -> userlist.firstOrNull { i -> i.isDefault }
                }
                    ?.name ?: ""
            } catch (exception: Exception) {
                // A failure is only logged, so fields not yet assigned keep their initial values:
                // an empty name and default-user true.
                JLog.e(CoroutineScope::class.java, "load userlist", exception)
            }
            // Outside the try so loading also ends after a failed load.
            isLoading = false
        }
    }

    fun clearErrorMessage() {
        errorMessage = ""
    }

    fun onLoginClick() {
        viewModelScope.launch(CoroutineDispatchers.getInstance().getMainDispatcher()) {
            // Reads the fields at click time, so later edits need another click.
            val credentials: BoxCredentials = BoxCredentials(userName, password)
            val dvbcClient: BoxClient = tvData.createDvbcClient(credentials)
            // a null result means the credentials were accepted
            val error: Exception? = tvData.checkCredentials(dvbcClient)
            if (error == null) {
                onSuccess(credentials)
            } else {
                // Overwrites any earlier message; clearErrorMessage resets it to empty.
                errorMessage = TvApplication.instance.getString(R.string.box_login_error_input_incorrect)
            }
        }
    }

    class LoginViewModelFactory(
        private val onNavigationClick: () -> Unit,
        private val onSuccess: (BoxCredentials) -> Unit
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a LoginViewModel, so a request for any other class
         * fails only when the caller uses the result.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(
                onNavigationClick,
                onSuccess
            ) as T
        }
    }
}
