package app.util

import java.io.IOException
import okhttp3.ResponseBody

/**
 * Reads the whole body as text; null when it can't be read.
 */
fun ResponseBody.bodyStringOrNull(): String? = try {
    string()
} catch (e: IOException) {
    null
}
