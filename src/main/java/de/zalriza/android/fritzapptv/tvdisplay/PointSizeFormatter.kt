/*
 * Function object turning a Point into "x x y" text, e.g. Point(1920, 1080) gives "1920 x 1080".
 */
package de.zalriza.android.fritzapptv.tvdisplay

import android.graphics.Point

object PointSizeFormatter : (Point) -> String {
    override operator fun invoke(point: Point) = "${point.x} x ${point.y}"
}
