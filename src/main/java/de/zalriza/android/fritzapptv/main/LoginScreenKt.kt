/*
 * Builds the Compose login screen from a view model that owns the entered username and password,
 * the error message, the user list and the loading and default-user flags. LoginScreen keeps only
 * UI state (menu open, measured field size, password visibility) in remembered variables and hands
 * each value plus a setter lambda down to the private UsernameField and PasswordField, which stay
 * stateless. Text input flows straight into the view model's properties through onValueChange. The
 * username can only be picked from a dropdown listing viewModel.userlist, and the menu's width
 * follows the measured width of the field.
 */
package de.zalriza.android.fritzapptv.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.toSize
import androidx.navigation.NavController
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.util.ScreenScaffold
import de.zalriza.android.fritzapptv.util.TvEmptyScreenAppBar
import de.zalriza.android.fritzapptv.util.VertSpacer
import app.icons.ArrowDropDownIcon
import app.icons.ArrowDropUpIcon
import app.icons.VisibilityIcons
import app.icons.VisibilityOffIcons
import s4.theme.S4AvmTheme

/**
 * Lays out the scaffold and form, and decides from the view model's flags which parts of the form
 * appear.
 */
@Composable
internal fun LoginScreen(
    viewModel: LoginViewModel,
    navController: NavController,
) {
    ScreenScaffold(
        topBar = {
            TvEmptyScreenAppBar(navController) {
                // The back or navigation action in the empty-screen app bar is forwarded unchanged
                // to the view model's callback.
                viewModel.onNavigationClick.invoke()
            }
        },
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(colorResource(id = R.color.emptyscreen_background))
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Side and vertical padding come from spacing resources, and widthIn caps the form's
            // width so it does not stretch across wide screens.
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.s4_spacing_xl),
                        vertical = dimensionResource(id = R.dimen.s4_spacing_m),
                    )
                    .widthIn(
                        max = dimensionResource(id = R.dimen.emptyscreen_column_max_width)
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Measured size of the username field, used to size its dropdown menu
                var usernameFieldSize by remember { mutableStateOf(Size.Zero) }
                // These remember calls sit before the isLoading check, so menu, size and
                // visibility state keep their values while the form is hidden during loading and
                // reappear unchanged afterwards.
                var usernameMenuExpanded by remember { mutableStateOf(false) }
                var passwordVisible by remember { mutableStateOf(false) }
                val focusManager = LocalFocusManager.current

                // One color set is built here and passed to both fields, so username and password
                // share text and border colors; the placeholder uses the theme's error input
                // color.
                val textFieldColors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = S4AvmTheme.colors.inputTextNormal,
                    placeholderColor = S4AvmTheme.colors.inputTextError,
                    unfocusedBorderColor = S4AvmTheme.colors.inputTextNormal,
                )

                // While isLoading is true, the column renders nothing at all, neither the title
                // nor the fields nor the button.
                if (!viewModel.isLoading) {
                    Text(
                        text = stringResource(id = R.string.box_login_button_login),
                        color = colorResource(id = R.color.s4_charcoal_gray_100),
                        style = S4AvmTheme.typography.h1,
                    )
                    VertSpacer(size = R.dimen.s4_spacing_m)

                    // With the default user in use, both the username field and its spacer are
                    // skipped, so the password field follows the title directly.
                    if (!viewModel.isUseDefaultUser) {
                        UsernameField(
                            viewModel = viewModel,
                            expanded = usernameMenuExpanded,
                            onMenuChange = { usernameMenuExpanded = it },
                            usernameFieldSize = usernameFieldSize,
                            onFieldSizeChange = { usernameFieldSize = it },
                            colors = textFieldColors
                        )
                        VertSpacer(size = R.dimen.s4_spacing_m)
                    }

                    PasswordField(
                        viewModel = viewModel,
                        passwordVisible = passwordVisible,
                        onVisibilityToggle = { passwordVisible = it },
                        focusManager = focusManager,
                        colors = textFieldColors,
                    )
                    // The error text is always composed, also when the message is empty; the
                    // password field uses the same message to decide its error state.
                    Text(
                        text = viewModel.errorMessage,
                        modifier = Modifier.padding(start = dimensionResource(id = R.dimen.s4_spacing_m)),
                        color = colorResource(id = R.color.s4_red_100),
                        style = S4AvmTheme.typography.caption,
                    )

                    VertSpacer(size = R.dimen.s4_spacing_xl)

                    // The login click only calls the view model; the fields hold no state of their
                    // own to pass, because the username and password already live in the view
                    // model.
                    Button(
                        onClick = { viewModel.onLoginClick() },
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = dimensionResource(id = R.dimen.s4_button_min_height)),
                        content = LoginScreenComposables.loginButtonContent,
                    )
                }
            }
        }
    }
}

/**
 * Visibility is owned by the caller, and the eye icon asks for the inverted value through
 * onVisibilityToggle instead of flipping it locally.
 */
@Composable
private fun PasswordField(
    viewModel: LoginViewModel,
    passwordVisible: Boolean,
    onVisibilityToggle: (Boolean) -> Unit,
    focusManager: FocusManager,
    colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors()
) {
    // Pressing Done on the keyboard clears focus and the error message but does not start a login;
    // only the button does that.
    OutlinedTextField(
        value = viewModel.password,
        modifier = Modifier
            .fillMaxWidth(),
        isError = viewModel.errorMessage.isNotEmpty(),
        visualTransformation = if (passwordVisible) {
            // With visibility on, the characters are shown as typed.
            VisualTransformation.None
        } else {
            // Otherwise every character is masked; the stored password in the view model is never
            // changed by this transformation.
            PasswordVisualTransformation()
        },
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = {
            focusManager.clearFocus()
            viewModel.clearErrorMessage()
        }),
        textStyle = S4AvmTheme.typography.body1,
        onValueChange = { viewModel.password = it },
        label = LoginScreenComposables.passwordHintContent,
        trailingIcon = {
            val imageVector =
                if (passwordVisible) VisibilityOffIcons.visibilityOff else VisibilityIcons.visibility

            IconButton(
                onClick = {
                    onVisibilityToggle(!passwordVisible)
                },
                content = {
                    Icon(
                        imageVector = imageVector,
                        contentDescription = "",
                    )
                }
            )
        },
        singleLine = true,
        colors = colors
    )
}

/**
 * A read-only text field acts as the anchor for a dropdown of known users, and picking an entry is
 * the only way the username changes.
 */
@Composable
private fun UsernameField(
    viewModel: LoginViewModel,
    expanded: Boolean,
    onMenuChange: (Boolean) -> Unit,
    usernameFieldSize: Size,
    onFieldSizeChange: (Size) -> Unit,
    colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors()
) {
    // The field and the menu share one Column so the DropdownMenu is placed relative to the text
    // field.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // readOnly blocks typing, so onValueChange only mirrors what is already set. Each layout
        // pass reports the field's pixel size upward for the menu width.
        OutlinedTextField(
            value = viewModel.userName,
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    onFieldSizeChange(coordinates.size.toSize())
                }
                .onFocusChanged {
                    // Focusing the field opens the user list
                    if (it.isFocused) {
                        // Focus only opens the menu; losing focus does not close it, which is left
                        // to dismissal, item selection or the arrow button.
                        onMenuChange(true)
                    }
                },
            textStyle = S4AvmTheme.typography.body1,
            onValueChange = { viewModel.userName = it },
            readOnly = true,
            label = LoginScreenComposables.userNameHintContent,
            trailingIcon = {
                val imageVector = if (expanded) {
                    // The arrow points up while the menu is open.
                    ArrowDropUpIcon.icon
                } else {
                    // It points down while the menu is closed.
                    ArrowDropDownIcon.icon
                }

                IconButton(
                    onClick = {
                        onMenuChange(!expanded)
                    },
                    content = {
                        Icon(
                            imageVector = imageVector,
                            contentDescription = "",
                        )
                    }
                )
            },
            singleLine = true,
            colors = colors,
        )
        // The field's pixel width is turned into dp with the current density. Before the first
        // layout the size is still Size.Zero, so the menu would get zero width, e.g. 720 px at
        // density 2.0 gives 360 dp once measured. Tapping outside closes it through
        // onDismissRequest.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { onMenuChange(false) },
            modifier = Modifier.width(with(LocalDensity.current) { usernameFieldSize.width.toDp() }),
        ) {
            // Choosing an entry writes its name into viewModel.userName and closes the menu; an
            // empty user list gives an empty menu.
            viewModel.userlist.forEach { userName ->
                DropdownMenuItem(
                    onClick = {
                        viewModel.userName = userName.name
                        onMenuChange(false)
                    },
                ) {
                    // Entry text takes the fields' enabled text color, so the list matches the
                    // input text.
                    Text(
                        text = userName.name,
                        color = colors.textColor(enabled = true).value,
                        style = S4AvmTheme.typography.body1,
                    )
                }
            }
        }
    }
}
