/*
 * Float interpolation helpers and a cube-root approximation that refines a bit-pattern guess with
 * two Newton steps.
 */
package util

fun cbrt(x: Float): Float {
    val y = Float.fromBits(x.toRawBits().toLong().and(0x1FFFFFFFFL).div(3).toInt() + 709952852)
    // Each step computes y − (y − x/y²)/3.
    return (y - ((y - x / (y * y)) * 0.33333334f)).let { it - ((it - x / (it * it)) * 0.33333334f) }
}

internal fun lerp(
        start: Float,
        stop: Float,
        fraction: Float,
): Float {
    return ((1 - fraction) * start + fraction * stop)
}

internal fun lerpInt(
        start: Int,
        stop: Int,
        fraction: Float,
): Int {
    // Example: start 10, stop 20, fraction 0.25 gives 10 + round(2.5) = 13.
    return (start + Math.round((stop - start).toDouble() * fraction).toInt())
}
