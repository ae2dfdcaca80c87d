/*
 * Holds one tuner's state taken from a GetTunerInfoResponse, with its number and the values of the
 * response converted. It gives back a one-line text of all fields through toString.
 */
package de.zalriza.android.fritzapptv

import de.zalriza.efa.api.models.zalveto.GetTunerInfoResponse

class TunerInfo(
    private val tunerNr: Int,
    val isUsed: Boolean,
    val isLocked: Boolean,
    val signalPower: Double,
    val signalNoiseRatio: Double,
    private val channelName: String,
    private val clientCount: Int,
    val ipAddresses: List<String>?,
) {
    /**
     * A null channel name becomes "", and the address string is split on ";" so "a;b" gives [a,
     * b]; a null address string stays null.
     */
    constructor(nr: Int, info: GetTunerInfoResponse) : this(
        tunerNr = nr,
        isUsed = info.isUsed,
        isLocked = info.isHasLock,
        signalPower = info.signalPower.toDouble(),
        signalNoiseRatio = info.signalNoiseRatio.toDouble(),
        channelName = info.channelName ?: "",
        clientCount = info.clientCount,
        ipAddresses = info.ipAddresses?.split(";"),
    )

    /**
     * Joins the addresses back with ";" and formats power and SNR with two decimals in the default
     * locale.
     */
    override fun toString(): String {
        val addresses = ipAddresses?.joinToString(";") ?: ""
        return String.format(
            "TunerInfo %d: used=%b, locked=%b, power=%.2f, snr=%.2f, channel=%s, clients=%d, adresses=%s",
            tunerNr,
            isUsed,
            isLocked,
            signalPower,
            signalNoiseRatio,
            channelName,
            clientCount,
            addresses,
        )
    }
}
