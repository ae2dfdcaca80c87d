/*
 * Time spans for statistics, from one hour to two years, plus UNKNOWN.
 */
package de.zalriza.efa.api.models.smarthome.common

enum class StatisticsPeriod {
    HOUR,
    DAY,
    WEEK,
    MONTH,
    YEAR,
    TWO_YEARS,
    UNKNOWN
}
