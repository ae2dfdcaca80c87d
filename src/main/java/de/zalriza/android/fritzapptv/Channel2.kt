package de.zalriza.android.fritzapptv

import android.graphics.Bitmap
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * The EPG of one channel: its programmes sorted by start time, and the state of the EPG scan
 * (fill count, modified, ready). The programmes are cached in one file per channel, as the records
 * EpgProgram.writeTo writes; prepare reads that file once.
 */
class Channel2(private val name: String, private val type: ChannelType) {

    private val lock = Any()
    private val events = mutableListOf<EpgProgram>()
    private var startTime = 0L
    private var fillCount = 0
    private var ready = false
    private var modified = false
    private var selected = false
    private var logo: Bitmap? = null

    fun getName() = name
    fun getType() = type
    fun getLock(): Any = lock

    /**
     * The live list; callers iterate it while holding getLock().
     */
    fun getEvents(): List<EpgProgram> = events

    fun getLogo() = logo
    fun setLogo(bitmap: Bitmap?) {
        logo = bitmap
    }

    fun getFillCount() = fillCount
    fun setFillCount(count: Int) {
        fillCount = count
    }

    fun isModified() = modified
    fun setModified(value: Boolean) {
        modified = value
    }

    /**
     * True once the cache file was read.
     */
    fun isReady() = ready

    fun setSelected(value: Boolean) {
        selected = value
    }

    fun reset() {
        selected = false
    }

    /**
     * Drops the programmes that ended before the given time.
     */
    fun setStartTime(time: Long) {
        startTime = time
        synchronized(lock) {
            events.removeAll { it.endTime <= time }
        }
    }

    /**
     * Reads the cache file on the first call, then drops what ended before startTime.
     */
    fun prepare(startTime: Long) {
        if (!ready) {
            val file = cacheFile()
            if (file.exists()) {
                BufferedInputStream(FileInputStream(file)).use { stream ->
                    while (true) {
                        val program = EpgProgram.readFrom(stream, name) ?: break
                        addProgram(program)
                    }
                }
            }
            ready = true
        }
        setStartTime(startTime)
    }

    /**
     * Writes the programmes that end after startTime to the cache file; returns the bytes written.
     */
    fun save(startTime: Long): Int {
        var size = 0
        val file = cacheFile()
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { stream ->
            synchronized(lock) {
                for (event in events) {
                    if (event.endTime > startTime) size += event.writeTo(stream)
                }
            }
        }
        return size
    }

    /**
     * Takes the entries the player read from this channel's stream; a programme replaces the one
     * with the same start time.
     */
    fun addEntries(entries: Array<EpgEntry>?) {
        if (entries == null) return
        for (entry in entries) {
            val program = EpgProgram.fromEntry(entry) ?: continue
            if (program.endTime > startTime && addProgram(program)) modified = true
        }
    }

    private fun addProgram(program: EpgProgram): Boolean {
        synchronized(lock) {
            if (events.contains(program)) return false
            events.removeAll { it.startTime == program.startTime }
            val index = events.indexOfFirst { it.startTime > program.startTime }
            if (index < 0) events.add(program) else events.add(index, program)
        }
        return true
    }

    /**
     * The programme whose drawn bounds contain x, in grid pixels.
     */
    fun getEvent(x: Int): EpgProgram? {
        synchronized(lock) {
            return events.firstOrNull { program -> program.bounds?.let { x >= it.left && x < it.right } == true }
        }
    }

    fun isRadio() = type.isRadio()

    private fun cacheFile() =
        File(TvApplication.instance.filesDir, "epg/${type.name}_" + name.replace(Regex("[^A-Za-z0-9]"), "_"))
}
