/*
 * Maps the JSON period strings to enum constants through Gson's SerializedName annotations.
 */
package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName

/**
 * Values: hour,day,week,month,twoYears,unknown
 */

enum class HelperStatisticsPeriod {

    @SerializedName("hour")
    HOUR,

    @SerializedName("day")
    DAY,

    @SerializedName("week")
    WEEK,

    @SerializedName("month")
    MONTH,

    @SerializedName("twoYears")
    TWO_YEARS,

    /**
     * Only the literal "unknown" lands here; Gson's default enum adapter turns an unlisted string
     * into null instead.
     */
    @SerializedName("unknown")
    UNKNOWN;
}
