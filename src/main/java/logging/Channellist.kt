package logging

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The single background thread the log records are written on, in the order they come in.
 */
class Channellist : Executor by Executors.newSingleThreadExecutor({ runnable ->
    Thread(runnable, "FileLog").apply { isDaemon = true }
})
