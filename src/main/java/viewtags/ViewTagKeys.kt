package viewtags

import de.zalriza.android.fritzapptv.R

/**
 * Keys of the tags set on views.
 */
object ViewTagKeys {
    /** The tag holding a view's parent while it is not attached to one. */
    const val parentKey = R.id.view_tree_disjoint_parent
}
