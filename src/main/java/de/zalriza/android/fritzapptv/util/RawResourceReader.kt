/*
 * Reads a raw resource fully into a String decoded as UTF-8, closing the reader and stream even
 * when reading fails.
 */
package de.zalriza.android.fritzapptv.util

import android.content.Context
import android.content.res.Resources
import de.zalriza.android.fritzapptv.TvAppException
import java.io.IOException
import java.io.InputStreamReader

object RawResourceReader {
    @JvmStatic
    @Throws(TvAppException::class)
    fun readRawResource(context: Context,
                        resourceId: Int): String {
        // I/O failures and a missing resource id both surface as TvAppException carrying the id,
        // so callers handle a single exception type.
        return try {
            context.resources.openRawResource(resourceId).use { inputStream ->
                InputStreamReader(inputStream, Charsets.UTF_8).use { reader ->
                    reader.readText()
                }
            }
        } catch (e: IOException) {
            throw TvAppException("Could not open resource: $resourceId", e)
        } catch (e: Resources.NotFoundException) {
            throw TvAppException("Resource not found: $resourceId", e)
        }
    }
}
