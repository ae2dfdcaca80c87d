package diagnostics.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import qb.f0_2

object ProcessInfoHelper {

    /**
     * Entries built here are never marked as the default process.
     */
    fun forProcess(
        processName: String,
        pid: Int,
        importance: Int
    ): f0_2.e_2.d_2.a_2.c_2 {
        return buildProcessInfo(
            processName = processName,
            pid = pid,
            importance = importance,
        )
    }

    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): f0_2.e_2.d_2.a_2.c_2 =
        f0_2.e_2.d_2.a_2.c_2.a()
            .e(processName)
            .d(pid)
            .c(importance)
            .b(isDefaultProcess)
            .a()

    /**
     * Keeps only processes with this app's uid. The default process is the one named like
     * applicationInfo.processName. Yields an empty list when ActivityManager or its process list
     * is unavailable.
     */
    fun getAppProcesses(context: Context): List<f0_2.e_2.d_2.a_2.c_2> {
        val uid = context.applicationInfo.uid
        val defaultProcess = context.applicationInfo.processName

        return (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.runningAppProcesses
            ?.filterNotNull()
            ?.filter { process ->
                process.uid == uid
            }
            ?.map { process ->
                f0_2.e_2.d_2.a_2.c_2.a()
                    .e(process.processName)
                    .d(process.pid)
                    .c(process.importance)
                    .b(process.processName == defaultProcess)
                    .a()
            }
            ?: emptyList()
    }

    /**
     * If no listed entry's c() equals the current pid, builds one with importance 0, not marked as
     * default.
     */
    fun getCurrentProcess(context: Context): f0_2.e_2.d_2.a_2.c_2 {
        val currentPid = Process.myPid()
        return getAppProcesses(context).firstOrNull { process ->
            process.c() == currentPid
        } ?: buildProcessInfo(
            processName = getCurrentProcessName(),
            pid = currentPid,
            importance = 0
        )
    }

    private fun getCurrentProcessName(): String {
        // Falls back to Application.getProcessName on older releases, with an empty name when it
        // returns null.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            Process.myProcessName()
        } else {
            Application.getProcessName() ?: ""
        }
    }
}
