package de.zalriza.android.fritzapptv.util

import de.zalriza.android.fritzapptv.JLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Shorthand for the shared dispatchers.
 */
val dispatchers: CoroutineDispatchers
    get() = CoroutineDispatchers.getInstance()

fun coroutineDispatchers(): CoroutineDispatchers = CoroutineDispatchers.getInstance()

val CoroutineDispatchers.main: CoroutineDispatcher
    get() = getMainDispatcher()

/**
 * Blocking calls such as the native player's naPlay, which runs for the whole playback, need their
 * own threads, so io is not the single-thread executor.
 */
val CoroutineDispatchers.io: CoroutineDispatcher
    get() = Dispatchers.IO

val CoroutineDispatchers.network: CoroutineDispatcher
    get() = Dispatchers.IO

val CoroutineDispatchers.computation: CoroutineDispatcher
    get() = getDefaultDispatcher()

/**
 * Logs uncaught exceptions of service coroutines instead of crashing the app.
 */
val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
    JLog.e("CoroutineExceptionHandler", "uncaught exception in coroutine", throwable)
}

/**
 * Scope living as long as the process, for work that outlasts a screen or a service.
 */
val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main + exceptionHandler)
