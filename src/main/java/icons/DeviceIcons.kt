// The device icons of the multi-box entries by model, written from their caller (multibox/preference).
package icons

import androidx.annotation.DrawableRes
import de.zalriza.android.fritzapptv.R

/**
 * The app has one box picture (the 7590's); a model naming that box gets it, any other model none,
 * and its entry shows defaultIcon.
 */
object DeviceIcons {
    enum class IconStyle { COLORED_MEDIUM }

    @DrawableRes
    val defaultIcon: Int = R.drawable.ic_drawer_devices

    @DrawableRes
    fun getIcon(model: String, @Suppress("UNUSED_PARAMETER") style: IconStyle): Int? =
        if (model.contains("7590")) R.drawable.ic_f_box_7590_l_artb else null
}
