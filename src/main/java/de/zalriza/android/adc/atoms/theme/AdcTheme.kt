package de.zalriza.android.adc.atoms.theme

/*
 * The name the ADC screens give the S4 theme; it reads the same locals s4.theme.S4Theme provides.
 */
typealias AdcTheme = s4.theme.S4Theme
