/*
 * Falls back to a parent stored in a view tag when the view has no attached parent.
 */
package viewtags

import android.view.View
import android.view.ViewParent

fun View.findViewParent(): ViewParent? {
    return parent ?: getTag(ViewTagKeys.parentKey) as? ViewParent
}

fun View.setViewParent(parent: ViewParent?) {
    setTag(ViewTagKeys.parentKey, parent)
}
