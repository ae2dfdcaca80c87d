package s4.theme

import androidx.compose.runtime.Composable

/** The S4 theme under the name the AVM screens use. */
typealias S4AvmTheme = S4Theme

@Composable
fun S4AvmTheme(content: @Composable () -> Unit) = S4Theme(content)
