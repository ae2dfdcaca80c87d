package de.zalriza.android.fritzapptv.util

import android.net.InetAddresses

object RtpUrlRewriter {
    private fun isIpAddress(address: String): Boolean =
            InetAddresses.isNumericAddress(address)

    private val rtpUrlPattern: Regex =
            Regex(pattern = "(rtp|udp)://(.*)@(232.*):(\\d+)")

    fun rewriteUrl(url: String): String {
        if (!hasIpAddresses(url)) {
            return url
        }
        rtpUrlPattern.find(url)?.groupValues?.let { matchingGroups ->
            val sources = matchingGroups[2]
            val destinationIp = matchingGroups[3]
            val port = matchingGroups[4]
            val protocol = matchingGroups[1]
            return "$protocol://@$destinationIp:$port?sources=$sources"
        }
        return url
    }

    /**
     * True only when both sources and destination are numeric addresses; host names leave the URL
     * unchanged.
     */
    fun hasIpAddresses(url: String): Boolean {
        rtpUrlPattern.find(url)?.groupValues?.let { matchingGroups ->
            val sources = matchingGroups[2]
            val destinationIp = matchingGroups[3]
            if (isIpAddress(sources) && isIpAddress(destinationIp)) {
                return true
            }
        }
        return false
    }
}
