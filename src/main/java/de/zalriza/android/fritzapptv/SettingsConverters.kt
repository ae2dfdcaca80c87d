/*
 * Provides the global preferences accessor and the conversions AppPreferences uses to store device
 * lists as JSON and enums as ints.
 */
package de.zalriza.android.fritzapptv

import de.zalriza.android.fritzapptv.model.TvUpnpDevice
import de.zalriza.android.fritzapptv.tiles.ChannelDelivery
import kotlinx.serialization.json.Json

fun getPreferences(): AppPreferences {
    return AppPreferences.instance
}

fun List<TvUpnpDevice>.serializeDevices(): String {
    return Json.encodeToString(
        kotlinx.serialization.builtins.ListSerializer(TvUpnpDevice.serializer()),
        this
    )
}

/**
 * Only 1 maps to PRIO_SD; every other int, including the default 0, maps to PRIO_HD.
 */
fun Int.toSortOrder() : Priority = when (this) {
    1 -> Priority.PRIO_SD
    else -> Priority.PRIO_HD
}
fun Priority.sortOrderToInt(): Int = when (this) {
    Priority.PRIO_HD -> 0
    Priority.PRIO_SD -> 1
}

fun ChannelDelivery.streamTypeToInt(): Int {
    return when (this) {
        ChannelDelivery.Hls -> 0
        ChannelDelivery.Dvbc -> 1
    }
}
/**
 * Mirrors streamTypeToInt: 1 reads as Dvbc and anything else as Hls.
 */
fun Int.intToStreamType(): ChannelDelivery =
    when (this) {
        1 -> ChannelDelivery.Dvbc
        else -> ChannelDelivery.Hls
    }
