package app.util.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.graphics.Insets

private val defaultTypeMask = WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.displayCutout()

/**
 * Adds inset values to View's original margins using data from corresponding
 * [WindowInsetsCompat] inset data
 *
 * @param typeMask insets type mask
 * @param left if passed, view's left inset will be used additionally
 * @param top if passed, view's top inset will be used additionally
 * @param right if passed, view's right inset will be used additionally
 * @param bottom if passed, view's bottom inset will be used additionally
 */
internal fun View.applyMargins(
    left: Boolean = false,
    top: Boolean = false,
    right: Boolean = false,
    bottom: Boolean = false,
    typeMask: Int = defaultTypeMask,
) {
    val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
    // Margins are captured once, so each later insets pass adds to these originals instead of
    // stacking on the previous result. Without MarginLayoutParams the bases are 0 and no margins
    // are set.
    val baseValues = arrayOf(
        layoutParams?.leftMargin ?: 0,
        layoutParams?.topMargin ?: 0,
        layoutParams?.rightMargin ?: 0,
        layoutParams?.bottomMargin ?: 0,
    )
    // This replaces any listener already on the view, so using applyMargins and applyPadding on
    // one view keeps only the later call.
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
        val insets = windowInsets.getInsets(typeMask)
        baseValues.combineInsets(insets, arrayOf(left, top, right, bottom)).let {
            // Reassigning layoutParams makes the view request a new layout.
            v.layoutParams = (v.layoutParams as ViewGroup.LayoutParams).apply {
                (this as? ViewGroup.MarginLayoutParams)?.setMargins(it.leftOf(), it.topOf(), it.rightOf(), it.bottomOf())
            }
        }
        // The insets are returned unconsumed, so children still receive them.
        windowInsets
    }
}

/**
 * Adds inset values to View's original paddings using data from corresponding
 * [WindowInsetsCompat] inset data
 *
 * @param typeMask insets type mask
 * @param left if passed, view's left inset will be used additionally
 * @param top if passed, view's top inset will be used additionally
 * @param right if passed, view's right inset will be used additionally
 * @param bottom if passed, view's bottom inset will be used additionally
 */
internal fun View.applyPadding(
    left: Boolean = false,
    top: Boolean = false,
    right: Boolean = false,
    bottom: Boolean = false,
    typeMask: Int = defaultTypeMask,
) {
    // Captured once, so repeated insets passes do not keep adding padding.
    val baseValues = arrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
        val insets = windowInsets.getInsets(typeMask)
        baseValues.combineInsets(insets, arrayOf(left, top, right, bottom))
            .let { v.setPadding(it.leftOf(), it.topOf(), it.rightOf(), it.bottomOf()) }
        windowInsets
    }
}

/**
 * Both arrays use the order left, top, right, bottom, and unflagged slots keep their base. For
 * base [8, 0, 8, 0] with only top flagged and insets.top of 24, the result is [8, 24, 8, 0].
 */
private fun Array<Int>.combineInsets(insets: Insets, flags: Array<Boolean>) =
    arrayOf(
        first() + if (flags[0]) insets.left else 0,
        this[1] + if (flags[1]) insets.top else 0,
        this[2] + if (flags[2]) insets.right else 0,
        this[3] + if (flags[3]) insets.bottom else 0
    )

private fun Array<Int>.leftOf() = first()
private fun Array<Int>.topOf() = this[1]
private fun Array<Int>.rightOf() = this[2]
private fun Array<Int>.bottomOf() = this[3]
