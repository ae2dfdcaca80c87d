/*
 * Keeps one process-wide logger that sends each message to a platform logger and queues it as a
 * record for writing to timestamped text files in the app's files directory. Building the object
 * registers it as the shared instance and fills a sorted key/value map with app and device
 * details; the companion's static methods reach everything through that instance. For export, a
 * header box drawn from the map is written, then every matching log file in name order, then a
 * support-data block, and the result is exposed through a FileProvider URI. The reading methods
 * return the same content as a list of lines instead.
 */
package de.zalriza.android.fundamentals.logger

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import compat.VersionCodeCompat
import logging.Channellist
import app.support.CleanupTask
import app.support.LogRecord
import app.support.LogTask
import app.support.LogType
import app.support.Logger
import app.support.SupportDataBuilder
import util.AppInfoUtils
import util.DarkModeDetector
import de.zalriza.fundamentals.activities.LogActivity
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.FilenameFilter
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.RejectedExecutionException

/**
 * Only the companion's instantiate constructs this; the secondary constructor builds the LogTask
 * around a fresh Channellist, while the primary one accepts a prepared LogTask.
 */
class FileLog private constructor(
    val context: Context,
    private val logTask: LogTask,
    private val appMetaDataProvider: SupportDataBuilder
) {
    /**
     * Fixed-width, year-first pattern, so file names built from it sort by name in creation order,
     * which sortFiles relies on.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
    /**
     * Stays null until initialize runs from the init block; a TreeMap, so header entries come out
     * in key order, not insertion order.
     */
    private var values: MutableMap<String, LogValue>? = null

    private constructor(context: Context, appMetaDataProvider: SupportDataBuilder) : this(context, LogTask(Channellist()), appMetaDataProvider)

    /**
     * Starts with LOG_FILE_PREFIX, so getLogFiles picks the file up later.
     */
    private fun createFileName(): String = "${LOG_FILE_PREFIX}${getTimestamp()}${LOG_FILE_SUFFIX}"

    private fun getTimestamp(): String = dateFormat.format(System.currentTimeMillis())

    /**
     * logDeviceInfo writes through instance?.values, so the instance must already be assigned and
     * the map created, or every put is silently dropped.
     */
    private fun initialize() {
        values = TreeMap()
        logDeviceInfo(context)
    }

    /**
     * The support block is built from the companion's productName, firmwareVersion and
     * supportDataId, and is framed by blank lines.
     */
    @Throws(IOException::class)
    private fun writeSupportInfo(fileWriter: FileWriter) {
        fileWriter.append("\n")
        fileWriter.append(appMetaDataProvider.buildSupportData(productName, firmwareVersion, supportDataId))
        fileWriter.append("\n")
    }

    /**
     * Takes two passes over the map: the first finds the longest key, the second pads each key so
     * all values start in one column. Example: with keys "Build" (5) and "Fingerprint" (11),
     * "Build:" gets 11+1-5 = 7 spaces and "Fingerprint:" gets 1.
     */
    @Throws(IOException::class)
    private fun writeHeader(fileWriter: FileWriter) {
        fileWriter.append(BOX_TOP)
        fileWriter.append("\n")

        val entries = values!!.entries
        var maxKeyWidth = 0
        for ((key) in entries) {
            maxKeyWidth = maxOf(key.length, maxKeyWidth)
        }

        for ((key, value) in entries) {
            fileWriter.append(BOX_MIDDLE)
            fileWriter.append(" ")
            // Keys containing the marker are written as value-only lines
            if (!key.contains(NO_KEY_LINE)) {
                fileWriter.append(key)
                fileWriter.append(":")
                fileWriter.append(getPadding(key.length, maxKeyWidth))
            }
            // A ContextValue computes its text here, so lazy entries show their state at the time
            // of export.
            fileWriter.append(value.toString())
            fileWriter.append("\n")
        }

        fileWriter.append(BOX_BOTTOM)
        fileWriter.append("\n")
        fileWriter.append("\n")
    }

    /**
     * Only wraps the arguments in a LogRecord and hands it to logTask.execute; the writing itself
     * happens inside LogTask.
     */
    private fun enqueue(type: LogType, tag: String?, message: String, throwable: Throwable? = null) {
        logTask.execute(LogRecord(type, tag, message, throwable))
    }

    /**
     * Copies each file line by line, so every line ends in "\n" whatever terminator it had; null
     * entries are skipped. The finally block closes whichever reader was open when an exception
     * left the loop.
     */
    @Throws(IOException::class)
    private fun writeLogFiles(fileWriter: FileWriter, files: Array<out File?>) {
        var reader: BufferedReader? = null
        try {
            for (file in files) {
                if (file == null) continue
                reader = openReader(file)
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    fileWriter.append(line)
                    fileWriter.append("\n")
                }
                reader.close()
            }
            // The support block is appended once, after all the files.
            writeSupportInfo(fileWriter)
        } finally {
            if (reader != null) {
                reader.close()
            }
        }
    }

    /**
     * Builds the same box as writeHeader, but as list entries without trailing newlines, for
     * readAllLogs.
     */
    fun addLogLines(log: MutableList<String>) {
        log.add(BOX_TOP)
        val entries = values!!.entries
        var maxKeyWidth = 0
        for ((key) in entries) {
            maxKeyWidth = maxOf(key.length, maxKeyWidth)
        }

        for ((key, value) in entries) {
            if (!key.contains(NO_KEY_LINE)) {
                log.add(BOX_MIDDLE + " " + key + ":" + getPadding(key.length, maxKeyWidth) + value)
            } else {
                log.add(BOX_MIDDLE + " " + value)
            }
        }

        log.add(BOX_BOTTOM)
    }

    @SuppressLint("SetWorldReadable")
    fun createLogFile(tmpFileName: String?): File? {
        val logFile = File(context.filesDir, tmpFileName ?: LOG_FILE_NAME).apply {
            setReadable(true, false)
        }

        var fileWriter: FileWriter? = null
        try {
            fileWriter = FileWriter(logFile, false)
            writeHeader(fileWriter)
            val files = getLogFiles()
            if (files.isEmpty()) return null
            writeLogFiles(fileWriter, files)
            return logFile
        } catch (e: IOException) {
            return null
        } finally {
            fileWriter?.close()
        }
    }

    /**
     * A common base so the map can hold fixed strings and deferred values alike; the header only
     * calls toString.
     */
    private abstract class LogValue

    /**
     * A null value is shown as the text "null".
     */
    private class StringValue(private val value: String?) : LogValue() {
        override fun toString(): String = value ?: "null"
    }

    /**
     * The function runs again on every toString, so each export may show a different result; the
     * Context is held for as long as the entry stays in the map.
     */
    private class ContextValue(private val context: Context, private val valueFunction: (Context) -> String) : LogValue() {
        override fun toString(): String = valueFunction(context)
    }

    companion object {
        private val TAG: String = FileLog::class.java.simpleName
        private const val BOX_TOP = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"
        private const val BOX_MIDDLE = "\u2502"
        private const val BOX_BOTTOM = "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"
        private const val DATE_FORMAT = "yyyyMMddHHmmss"
        /**
         * Keys must still be distinct, since putting an existing key replaces its entry.
         */
        private const val NO_KEY_LINE = "nokeyline"
        private const val LOG_FILE_SUFFIX: String = ".txt"
        /**
         * Lacks the underscore of LOG_FILE_PREFIX, so the export file is never matched by the
         * log-file filter and never copied into itself.
         */
        private const val LOG_FILE_NAME: String = "protokoll$LOG_FILE_SUFFIX"
        private const val LOG_FILE_PREFIX: String = "protokoll_"

        private var productName: String = ""
        private var firmwareVersion: String = ""

        private var supportDataId: String = ""

        /**
         * Takes effect at the next export; nothing already written is changed.
         */
        fun setSupportDataId(newSupportDataId: String) {
            supportDataId = newSupportDataId
        }

        /**
         * Assigned only from the init block.
         */
        private var instance: FileLog? = null

        fun initialize(context: Context, appMetaDataProvider: SupportDataBuilder): FileLog = instantiate(context, appMetaDataProvider)

        @Synchronized
        fun instantiate(context: Context, appMetaDataProvider: SupportDataBuilder): FileLog {
            if (instance == null) {
                FileLog(context, appMetaDataProvider)
            }
            return instance!!
        }

        /**
         * getLogUri rebuilds protokoll.txt first, which needs an instance; its URI is ignored and
         * only the File path is returned.
         */
        fun getLogFile(): File {
            getLogUri()
            val filesDir = instance!!.context.filesDir
            return File(filesDir, LOG_FILE_NAME)
        }

        @JvmStatic
        fun getLogFiles(): Array<File> {
            // Empty when there is no instance or when listFiles returns null, as it does when the
            // directory is missing or cannot be read.
            val files = instance?.context?.filesDir?.listFiles(getLogFileFilter())
            files?.let {
                sortFiles(it)
                return it
            }
            return emptyArray()
        }

        /**
         * Sorts by name; with the shared prefix and fixed-width stamp, this puts the oldest file
         * first.
         */
        private fun sortFiles(files: Array<File>) {
            files.sortWith { file1, file2 ->
                val name1 = file1?.name
                name1!!.compareTo(file2?.name.toString())
            }
        }

        @JvmStatic
        fun isFileTooLarge(file: File): Boolean = file.length() / 1024 >= 500L

        /**
         * check throws IllegalStateException with this message when no instance exists.
         */
        private fun ensureInstantiated() {
            check(instance != null) {
                "${FileLog::class.java.simpleName} is not instantiated, call ${FileLog::class.java.simpleName}.instantiate(context) in your Application class"
            }
        }

        fun log(tag: String?, message: String?) = debug(tag, message)

        fun debug(tag: String?, message: String?) = logMessage(LogType.DEBUG, tag, message)

        fun debug(tag: String?, message: String?, throwable: Throwable?) = logWithException(LogType.DEBUG, tag, message, throwable)

        fun error(tag: String?, message: String?) = logMessage(LogType.ERROR, tag, message)

        fun error(tag: String?, message: String?, throwable: Throwable?) = logWithException(LogType.ERROR, tag, message, throwable)

        fun info(tag: String?, message: String?) = logMessage(LogType.INFO, tag, message)

        fun verbose(tag: String?, message: String?) = logMessage(LogType.VERBOSE, tag, message)

        fun verbose(tag: String?, message: String?, throwable: Throwable?) = logWithException(LogType.VERBOSE, tag, message, throwable)

        fun warn(tag: String?, message: String?) = logMessage(LogType.WARN, tag, message)

        fun logDeviceInfo(context: Context) {
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                val applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0)
                val versionCode = VersionCodeCompat.getVersionCode(packageInfo)
                val labelName = packageManager.getApplicationLabel(applicationInfo)
                val appName = labelName?.let { AppInfoUtils.escapeAppName(it.toString()) }
                putValue("App Name", appName)
                putValue("Package", packageInfo.packageName)
                putValue("Version", AppInfoUtils.getAppVersion(context) + ". Code " + versionCode)
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.error(TAG, "", e)
            }
            putValue("DeviceModel", AppInfoUtils.getDeviceModel())
            putValue("Android", "${Build.VERSION.RELEASE} SDK ${Build.VERSION.SDK_INT}")
            putValue("Fingerprint", Build.FINGERPRINT)
            putValue("Build", Build.DISPLAY)
            putValue("Hardware", Build.HARDWARE)
            putValue("Locale", Locale.getDefault().displayName)
            // Deferred, so the header shows the dark-mode state at export time instead of at
            // startup.
            putLazyValue("DarkMode", context, ::getDarkModeStatusString)
        }

        private fun getDarkModeStatusString(context: Context): String = DarkModeDetector.getDarkModeStatus(context).toString()

        /**
         * Silently does nothing when there is no instance.
         */
        fun putLazyValue(key: String, context: Context, valueFunction: (Context) -> String) {
            instance?.values?.put(key, ContextValue(context, valueFunction))
        }

        fun putValue(key: String, value: String?) {
            instance?.values?.put(key, StringValue(value))
        }

        fun getLogFileFilter(): FilenameFilter = FilenameFilter { file, name -> isLogFileName(file, name) }

        /**
         * The directory argument is not used; matching is by name prefix only.
         */
        private fun isLogFileName(file: File?, name: String?): Boolean = name!!.startsWith(LOG_FILE_PREFIX)

        /**
         * A null message is turned into a placeholder message with an IllegalArgumentException at
         * the same level. Otherwise the platform logger sees the message first; with no instance
         * it is never queued for a file.
         */
        private fun logMessage(type: LogType, tag: String?, message: String?) {
            if (message == null) {
                return logWithException(type, tag, "Error in FileLog", IllegalArgumentException("No log message provided!"))
            }

            // A type missing from the map skips platform logging, but the record is still queued.
            messageLoggers[type]?.invoke(tag, message)
            instance?.enqueue(type, tag, message)
        }

        private fun logWithException(type: LogType, tag: String?, message: String?, throwable: Throwable?) {
            var throwableMessage = message
            // For a null message, the recursive call logs the placeholder first. Without a
            // throwable that ends it; with one, the original call continues, using "No log
            // message" as its text.
            if (throwableMessage == null) {
                logWithException(type, tag, "Error in FileLog", IllegalArgumentException("No log message provided!"))
                if (throwable == null) return
            }

            val msg = throwableMessage ?: "No log message"
            throwableLoggers[type]?.invoke(tag, msg, throwable)
            instance?.enqueue(type, tag, msg, throwable)
        }

        /**
         * Cleanup is best effort: if its executor refuses the task, getActiveLogFile carries on
         * regardless.
         */
        private fun startCleanupTask() {
            try {
                CleanupTask().execute()
            } catch (e: RejectedExecutionException) {
                // Intentionally swallowed
            }
        }

        /**
         * Returns the header lines followed by every log file in name order. Any IOException
         * discards everything read so far and returns an empty list.
         */
        fun readAllLogs(): List<String> {
            return try {
                val log = ArrayList<String>()
                val logFiles = getLogFiles()
                instance!!.addLogLines(log)

                for (logFile in logFiles) {
                    // use closes each reader even if reading fails.
                    openReader(logFile).use { reader -> readLinesInto(reader, log) }
                }
                log
            } catch (e: IOException) {
                ArrayList()
            }
        }

        fun readLines(file: File): List<String> {
            return try {
                val log = ArrayList<String>()
                openReader(file).use { reader -> readLinesInto(reader, log) }
                log
            } catch (e: IOException) {
                ArrayList()
            }
        }

        /**
         * Rebuilds the export file on each call and returns null when it could not be written or
         * no log files exist. The authority passed is the package name, so the manifest's provider
         * authority must equal it.
         */
        fun getLogUri(tmpFileName: String? = null): Uri? {
            ensureInstantiated()
            return try {
                val createdFile = instance!!.createLogFile(tmpFileName)
                if (createdFile == null) {
                    null
                } else {
                    FileProvider.getUriForFile(instance!!.context, instance!!.context.packageName, createdFile)
                }
            } catch (npe: NullPointerException) {
                Logger.error(TAG, "", npe)
                throw IllegalStateException(
                    "You need to add the <provider> tag to your AndroidManifest. See: https://developer.android.com/reference/android/support/v4/content/FileProvider.html",
                    npe
                )
            }
        }

        /**
         * With two or more log files, cleanup is started first. Returns the first file in name
         * order that is under 500 KB; if none is, it returns a new path with the current stamp,
         * which is not created here.
         */
        @JvmStatic
        fun getActiveLogFile(): File {
            ensureInstantiated()
            val logFiles = getLogFiles()
            if (logFiles.size >= 2) {
                startCleanupTask()
            }

            for (logFile in logFiles) {
                if (logFile == null) continue
                if (!isFileTooLarge(logFile)) return logFile
            }

            val filesDir = instance?.context?.filesDir
            // The stamp has one-second resolution, so calls within the same second produce the
            // same name.
            return File(filesDir, instance!!.createFileName())
        }

        @Throws(FileNotFoundException::class)
        private fun openReader(file: File): BufferedReader = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8), 8192)

        @Throws(IOException::class)
        fun readLinesInto(reader: BufferedReader, log: MutableList<String>) {
            var line = reader.readLine()
            while (line != null) {
                log.add(line)
                line = reader.readLine()
            }
        }

        /**
         * Produces endPos+1-startPos spaces, for example 7 for startPos 5 and endPos 11; the +1
         * leaves at least one space after the longest key's colon.
         */
        private fun getPadding(startPos: Int, endPos: Int): String {
            val builder = StringBuilder()
            for (i in endPos + 1 - startPos downTo 1) {
                builder.append(" ")
            }
            return builder.toString()
        }

        fun openLogActivity(context: Context, logFile: File?) {
            val intent = Intent(context, LogActivity::class.java).apply {
                // File is Serializable, so it travels as a Serializable extra; a null file is
                // passed through as a null extra.
                putExtra("de.zalriza.android.fundamentals.EXTRA_FILE", logFile)
            }
            context.startActivity(intent)
        }

        /**
         * Covers six types; WTF is reachable only through these maps, since no public wrapper here
         * passes it.
         */
        private val messageLoggers: Map<LogType, (String?, String) -> Unit> = mapOf(
            LogType.DEBUG to { t, m -> Logger.debug(t, m) },
            LogType.ERROR to { t, m -> Logger.error(t, m) },
            LogType.INFO to { t, m -> Logger.info(t, m) },
            LogType.VERBOSE to { t, m -> Logger.verbose(t, m) },
            LogType.WARN to { t, m -> Logger.warn(t, m) },
            LogType.WTF to { t, m -> Logger.wtf(t, m) }
        )

        private val throwableLoggers: Map<LogType, (String?, String?, Throwable?) -> Unit> = mapOf(
            LogType.DEBUG to { t, m, th -> Logger.debug(t, m, th) },
            LogType.ERROR to { t, m, th -> Logger.error(t, m, th) },
            LogType.INFO to { t, m, th -> Logger.info(t, m, th) },
            LogType.VERBOSE to { t, m, th -> Logger.verbose(t, m, th) },
            LogType.WARN to { t, m, th -> Logger.warn(t, m, th) },
            LogType.WTF to { t, m, th -> Logger.wtf(t, m, th) }
        )
    }

    /**
     * Placed after the property declarations so their initializers, including values = null, run
     * first; if this block moved above them, that null would overwrite the TreeMap created by
     * initialize.
     */
    init {
        instance = this
        initialize()
    }
}
