/*
 * A Service base class that is its own coroutine scope. Its coroutines run on the main thread
 * under a SupervisorJob, so one failing child spares the others, and onDestroy cancels them all.
 */
package de.zalriza.android.fritzapptv

import android.app.Service
import de.zalriza.android.fritzapptv.util.exceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

abstract class ScopedService : Service(), CoroutineScope {

    /*
     * Job will always be canceled in onDestroy()
     */
    @Suppress("LeakingThis")
    private val scope = SupervisorJob()

    override val coroutineContext: CoroutineContext get() = scope + exceptionHandler + Dispatchers.Main

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

}
