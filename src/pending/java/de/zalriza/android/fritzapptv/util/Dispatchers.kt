package de.zalriza.android.fritzapptv.util

import kotlinx.coroutines.CoroutineDispatcher

/**
 * BT runs blocking background work such as calls to the box.
 */
object Dispatchers {
    val BT: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
}

/**
 * The app's dispatchers by role; io runs blocking network and file work.
 */
class AppDispatchers {
    val io: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
}

val dispatchers = AppDispatchers()
