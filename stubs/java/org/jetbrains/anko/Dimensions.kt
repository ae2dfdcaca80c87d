// Stand-in for Anko's dimension helpers (org.jetbrains.anko:anko-commons, Dimensions.kt), which no
// registry here serves: dip and sp to pixels with the context's display metrics.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

@Suppress("DEPRECATION")
fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()
