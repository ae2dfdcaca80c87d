/*
 * Maps true to View.VISIBLE and false to View.GONE.
 */
package app.util.ui

import android.view.View

internal object VisibilityHelper {
    @JvmStatic
    fun visibilityOf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE
}
