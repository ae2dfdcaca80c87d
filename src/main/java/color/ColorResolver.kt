package color

import android.content.Context
import androidx.core.content.ContextCompat

object ColorResolver {

    /**
     * The colour of the resource for the context's theme.
     */
    @JvmStatic
    fun resolveColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
