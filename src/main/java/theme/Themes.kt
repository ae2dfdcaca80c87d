package theme

import androidx.compose.runtime.Composable

/*
 * The names screens of other versions give the S4 theme. Each reads the same locals that
 * s4.theme.S4Theme provides.
 */
typealias AppTheme = s4.theme.S4Theme
typealias S4Theme = s4.theme.S4Theme
typealias AvmTheme = s4.theme.S4Theme
typealias FdsTheme = s4.theme.S4Theme
typealias StoragePlusTheme = s4.theme.S4Theme
typealias Theme = s4.theme.S4Theme

@Composable
fun AppTheme(content: @Composable () -> Unit) = s4.theme.S4Theme(content)
