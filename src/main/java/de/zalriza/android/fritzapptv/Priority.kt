/*
 * Declares two priority constants, PRIO_HD and PRIO_SD, with no data.
 */
package de.zalriza.android.fritzapptv

enum class Priority {
    PRIO_HD,
    PRIO_SD,
}
