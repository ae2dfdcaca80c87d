/*
 * Hands out coroutine dispatchers through one shared instance, with open getters so a subclass can
 * substitute others. The executor and IO dispatchers each own a separate single-thread executor,
 * so work sent to either runs one task at a time, in order, and never on the other's thread.
 */
package de.zalriza.android.fritzapptv.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Provider of Coroutine dispatchers.
 *
 * The shared instance is available via CoroutineDispatchers.getInstance().
 */
open class CoroutineDispatchers {
    open fun getDefaultDispatcher(): CoroutineDispatcher {
        return Dispatchers.Default
    }

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Built from getExecutor(), so an override of that getter decides which executor backs this
     * dispatcher; the call happens during construction, before subclass fields are set.
     */
    private val executorDispatcher = getExecutor().asCoroutineDispatcher()
    open fun getExecutorDispatcher(): ExecutorCoroutineDispatcher {
        return executorDispatcher
    }
    open fun getExecutor() = executor

    private val ioDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    open fun getIoDispatcher(): ExecutorCoroutineDispatcher {
        return ioDispatcher
    }

    open fun getMainDispatcher(): CoroutineDispatcher {
        return Dispatchers.Main
    }

    open fun getUnconfinedDispatcher(): CoroutineDispatcher {
        return Dispatchers.Unconfined
    }

    companion object {
        private val instance = CoroutineDispatchers()
        fun getInstance() = instance
    }
}
