/*
 * Closed, serializable set of events, so a when over Event covers every case without an else
 * branch.
 */
package de.zalriza.android.fritzapptv.settingsnav3

import kotlinx.serialization.Serializable

@Serializable
sealed class Event {
    @Serializable
    data class AlertText(val message: String) : Event()

    @Serializable
    data class AlertId(val id: Int) : Event()

    @Serializable
    data class AddReceiverDialog(val address: String, val tag: String) : Event()

    /**
     * Payload-free cases are singleton objects, so they carry no fields to compare.
     */
    @Serializable
    object ConfirmBoxGui : Event()

    @Serializable
    object ShowBoxGui : Event()

    @Serializable
    object EnableSystemPip : Event()

    @Serializable
    object ConfirmEnableSystemPip : Event()
}
