/*
 * Builds Crashlytics ProcessDetails records describing the app's processes. getAppProcesses asks
 * the ActivityManager for running processes, keeps those sharing this app's uid, and flags as
 * default the one whose name equals the application's declared process name. getCurrentProcess
 * looks up this pid in that list and, if absent, builds a record by hand through buildProcessInfo,
 * naming it via getCurrentProcessName. forProcess is a thin wrapper over buildProcessInfo that
 * always leaves the default flag false.
 */
package diagnostics.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport

object ProcessInfoHelper {

    fun forProcess(
        processName: String,
        pid: Int,
        importance: Int
    ): CrashlyticsReport.Session.Event.Application.ProcessDetails {
        return buildProcessInfo(
            processName = processName,
            pid = pid,
            importance = importance,
        )
    }

    /**
     * Omitted arguments give pid 0, importance 0 and a non-default process.
     */
    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): CrashlyticsReport.Session.Event.Application.ProcessDetails =
        CrashlyticsReport.Session.Event.Application.ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isDefaultProcess)
            .build()

    fun getAppProcesses(context: Context): List<CrashlyticsReport.Session.Event.Application.ProcessDetails> {
        // Entries belonging to any other uid are dropped by the filter below.
        val uid = context.applicationInfo.uid
        // A process is flagged default only on an exact name match with this value.
        val defaultProcess = context.applicationInfo.processName

        // Each safe call turns a missing service or a null process list into an empty list, and
        // null entries are removed before mapping.
        return (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.runningAppProcesses
            ?.filterNotNull()
            ?.filter { process ->
                process.uid == uid
            }
            ?.map { process ->
                CrashlyticsReport.Session.Event.Application.ProcessDetails.builder()
                    .setProcessName(process.processName)
                    .setPid(process.pid)
                    .setImportance(process.importance)
                    .setDefaultProcess(process.processName == defaultProcess)
                    .build()
            }
            ?: emptyList()
    }

    /**
     * If no listed entry's pid equals the current pid, builds one with importance 0, not marked as
     * default.
     */
    fun getCurrentProcess(context: Context): CrashlyticsReport.Session.Event.Application.ProcessDetails {
        val currentPid = Process.myPid()
        // Takes the first entry with this pid, so a duplicate pid later in the list is ignored.
        return getAppProcesses(context).firstOrNull { process ->
            process.pid == currentPid
        } ?: buildProcessInfo(
            processName = getCurrentProcessName(),
            pid = currentPid,
            importance = 0
        )
    }

    private fun getCurrentProcessName(): String {
        // On versions above TIRAMISU the name comes from Process.myProcessName; otherwise from
        // Application.getProcessName, with null mapped to an empty string.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            Process.myProcessName()
        } else {
            Application.getProcessName() ?: ""
        }
    }
}
