package de.zalriza.android.fritzapptv.tiles

import androidx.compose.foundation.pager.PagerState

/**
 * A pager state whose page count is given at construction.
 */
class SegmentPagerState(
        currentPage: Int,
        pageCount: Int
) : PagerState(currentPage) {
    private var pageCountHint: Int = pageCount

    /**
     * Reports the count fixed at construction. Nothing here ever changes it.
     */
    override val pageCount: Int
        get() = pageCountHint
}
