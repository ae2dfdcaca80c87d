package units

import de.zalriza.android.fritzapptv.TvApplication

/**
 * The value scaled by the user's font size setting, as text sizes in sp are.
 */
fun scaleFloat(value: Float): Float = value * TvApplication.instance.resources.configuration.fontScale
