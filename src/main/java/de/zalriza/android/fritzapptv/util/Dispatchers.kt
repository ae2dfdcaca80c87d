package de.zalriza.android.fritzapptv.util

import kotlinx.coroutines.CoroutineDispatcher

/**
 * BT runs blocking background work such as calls to the box.
 */
object Dispatchers {
    val BT: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
}
