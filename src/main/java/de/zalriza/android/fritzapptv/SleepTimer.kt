/*
 * Holds the sleep timer settings, reading them from AppPreferences once at construction and
 * writing each change back under the same key. In Once mode the trigger is a stored end time; in
 * Daily mode it is the next occurrence of a stored time of day. getState and getRemainingMinutes
 * measure that trigger against the current clock, so their results change from call to call.
 */
package de.zalriza.android.fritzapptv

import java.util.Calendar
import java.util.Locale

open class SleepTimer(private val config: AppPreferences = AppPreferences.instance) {
    companion object

    /**
     * The Toast window is checked first. A trigger 299,001 to 300,000 ms ahead gives Toast, any
     * other future trigger gives Running, up to 60 s past gives Alarm, and anything older gives
     * Timeout. Toast appears only if the state is read within that one-second window.
     */
    private fun stateAt(time: Long): State = when (val delta = time - System.currentTimeMillis()) {
        in 299001L..300000L -> State.Toast
        else -> when {
            delta > 0 -> State.Running
            delta > -60000 -> State.Alarm
            else -> State.Timeout
        }
    }
    enum class Mode(private val id: Int) {
        Once(0), Daily(1);

        fun getId(): Int {
            return id
        }

        companion object {

            fun fromId(id:Int):Mode {
                return when(id){
                    // Any id other than 1, including unknown stored values, maps to Once.
                    1->Mode.Daily
                    else -> Mode.Once
                }
            }
        }
    }


    private var enabled = config.getBoolean("sleeptimer_aktiv", false)
    private var mode: Mode = Mode.fromId(config.getInt("sleeptimer_mode", 0))
    private var durationMinutes = config.getInt("sleeptimer_dauer", 60)
    private var endTime = config.getLong("sleeptimer_dauerzeit", 0L)
    /**
     * The default of 1080 minutes means 18:00.
     */
    private var timeOfDayMinutes = config.getInt("sleeptimer_zeit", 1080)
    open fun getState(): State = when (getMode()) {
        Mode.Once -> stateAt(getEndTime())

        Mode.Daily -> stateAt(dailyTriggerMillis)

    }


    open fun isEnabled(): Boolean {
        return enabled
    }

    open fun getRemainingMinutes(): Long {
        val triggerMillis = when (getMode()) {
            Mode.Once -> getEndTime()

            Mode.Daily -> dailyTriggerMillis

        }
        // Rounds to the nearest minute: 89,999 ms left gives 1, and 90,000 ms gives 2.
        return (triggerMillis - System.currentTimeMillis() + 30_000) / 60_000
    }

    open fun getHours(): Int {
        return timeOfDayMinutes / 60
    }
    open fun getMinutes(): Int {
        return timeOfDayMinutes % 60
    }



    enum class State { Running, Alarm, Toast, Timeout }

    open fun getMode(): Mode {
        return mode
    }
    open val dailyTriggerMillis: Long
        /**
         * Trigger time for the daily mode as unix time in milliseconds.
         */
        get() {
            val target = Calendar.getInstance(Locale.getDefault())
            val now = System.currentTimeMillis()
            target.timeInMillis = now
            // Keeps today's date and replaces the clock time. With 1080 stored, at 18:00:30 the
            // target stays at 18:00 today and the state is Alarm; from 18:01:00 on it moves to
            // tomorrow.
            target[Calendar.HOUR_OF_DAY] = getHours()
            target[Calendar.MINUTE] = getMinutes()
            target[Calendar.SECOND] = 0

            // A time passed today by the alarm window or more moves forward 24 hours. Seconds are zeroed first.
            if (target.timeInMillis <= now - 60000) {
                target.add(Calendar.HOUR, 24)

            }

            return target.timeInMillis
        }

    open fun getEndTime(): Long {
        return endTime
    }
    /**
     * Rounds up and always uses the end time, whatever the mode: 60,001 ms left gives 2.
     */
    open fun getRemainingMinutesCeil(): Int = ((getEndTime() - System.currentTimeMillis() + 59_999) / 60_000).toInt()

    open fun getDurationMinutes(): Int {
        return durationMinutes
    }

    open fun setEnabled(value: Boolean) {
        // The setters store only changed values, so repeating the same value does not write to the
        // preferences.
        if (enabled != value) {
            enabled = value
            config.putBoolean("sleeptimer_aktiv", enabled)

        }
    }

    private fun setTimeOfDayMinutes(value: Int) {
        if (this.timeOfDayMinutes != value) {
            this.timeOfDayMinutes = value
            config.putInt("sleeptimer_zeit", value)

        }

    }

    open fun setTimeOfDay(hours: Int, minutes: Int) {
        // There is no range check here; 7 hours and 30 minutes give 450.
        setTimeOfDayMinutes(hours * 60 + minutes)
    }

    open fun setMode(value: Mode) {
        if (mode != value) {
            mode = value
            config.putInt("sleeptimer_mode", mode.getId())

        }
    }



    open fun setEndTime(value: Long) {
        if (endTime != value) {
            endTime = value
            config.putLong("sleeptimer_dauerzeit", endTime)

        }

    }

    open fun setDurationMinutes(value: Int) {
        if (durationMinutes != value) {
            durationMinutes = value
            config.putInt("sleeptimer_dauer", durationMinutes)

        }
    }
}
