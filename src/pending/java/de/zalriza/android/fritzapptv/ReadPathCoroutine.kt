/*
 * Resolves the path to a URI and returns the Long value that MediaInfoReader reads from it.
 */
package de.zalriza.android.fritzapptv

import de.zalriza.android.fritzapptv.util.MediaInfoReader
import de.zalriza.android.fritzapptv.util.UriResolver

internal class `ReadPathCoroutine`(
    private val path: String
) {
    fun run(): Long {
        return MediaInfoReader.readInfo(UriResolver.resolve(path), 3)
    }
}
