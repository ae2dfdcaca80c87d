package de.zalriza.android.fritzapptv.util

import android.content.Context
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * The app's files; TvApplication sets the shared instance at start.
 */
class FileStore(val context: Context) {
    companion object {
        lateinit var instance: FileStore
    }
}
