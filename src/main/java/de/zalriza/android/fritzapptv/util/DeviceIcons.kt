package de.zalriza.android.fritzapptv.util

import androidx.annotation.DrawableRes
import de.zalriza.android.fritzapptv.R

/**
 * The picture of the box on the empty-state screens. The app has one box picture, so every device
 * name gets it.
 */
@DrawableRes
fun getDeviceIconResId(@Suppress("UNUSED_PARAMETER") tvName: String): Int = R.drawable.ic_f_box_7590_l_artb
