/*
 * Returns the shared TvData.instance through a top-level function.
 */
package de.zalriza.android.fritzapptv

fun getTvData() : TvData {
    return TvData.instance
}
