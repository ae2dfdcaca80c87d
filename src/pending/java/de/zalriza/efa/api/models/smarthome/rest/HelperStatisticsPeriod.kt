package de.zalriza.efa.api.models.smarthome.rest

import sc.c_2

/**
 * Values: hour,day,week,month,twoYears,unknown
 */

enum class HelperStatisticsPeriod {

    @c_2("hour")
    HOUR,

    @c_2("day")
    DAY,

    @c_2("week")
    WEEK,

    @c_2("month")
    MONTH,

    @c_2("twoYears")
    TWO_YEARS,

    /**
     * UNKNOWN is its own value, separate from a null period in the series classes.
     */
    @c_2("unknown")
    UNKNOWN;
}
