/*
 * Function object turning a Point into "x / y" text, e.g. Point(16, 9) gives "16 / 9".
 */
package de.zalriza.android.fritzapptv.tvdisplay

import android.graphics.Point

object PointRatioFormatter : (Point) -> String {
    override operator fun invoke(point: Point) = "${point.x} / ${point.y}"
}
