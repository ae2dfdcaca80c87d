package designsystem

/** The S4 theme accessor under its design-system package name. */
typealias S4Theme = s4.theme.S4Theme
