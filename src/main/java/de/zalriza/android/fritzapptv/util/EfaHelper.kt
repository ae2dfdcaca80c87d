/*
 * Wraps calls to a box client so that coroutine callers can query a device without handling its
 * exceptions. createClient builds a client for a host, and each suspend helper moves the blocking
 * call onto Dispatchers.BT via withContext, logs any failure and turns it into null or false. The
 * probe helpers differ in which exceptions they catch, so some of them let errors reach the
 * caller.
 */
package de.zalriza.android.fritzapptv.util

import client.BoxClient
import de.zalriza.android.fritzapptv.JLog
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo
import de.zalriza.efa.api.models.media.GetSearchProgressResponse
import de.zalriza.efa.api.models.media.StationSearchMode
import de.zalriza.efa.api.models.media.StationSearchState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

object EfaHelper {
    private val TAG = EfaHelper::class.getShortClassName()

    @JvmStatic
    fun getTag() = TAG

    fun createClient(host: String): BoxClient {
        // Every client targets port 49000 on the given host and times out after 8 * 1000L = 8000
        // ms.
        val builder = BoxClient.Builder(host, 49000)
        builder.timeoutMillis(8 * 1000L)
        return builder.build()
    }

    /**
     * Builds a new client on each call, so nothing is cached between lookups.
     */
    suspend fun getFriendlyNameForHost(host: String): String? {
        return getFriendlyName(createClient(host))
    }

    suspend fun getFriendlyName(boxClient: BoxClient): String? {
        return withContext(Dispatchers.BT) {
            // Any exception from the device call is logged and becomes null, so callers see only
            // null on failure.
            try {
                boxClient.core().friendlyName
            } catch (e: Exception) {
                JLog.e(CoroutineScope::class.java, "getFriendlyName()", e)
                null
            }
        }
    }

    suspend fun getJasonBoxInfo(boxClient: BoxClient): JasonBoxInfo? {
        return withContext(Dispatchers.BT) {
            try {
                boxClient.core().jasonBoxInfo
            } catch (e: Exception) {
                JLog.e(CoroutineScope::class.java, "getJasonBoxInfo()", e)
                null
            }
        }
    }

    suspend fun getSearchProgress(boxClient: BoxClient): GetSearchProgressResponse? {
        return withContext(Dispatchers.BT) {
            try {
                boxClient.media().searchProgress
            } catch (e: Exception) {
                JLog.e(CoroutineScope::class.java, "getSearchProgress()", e)
                null
            }
        }
    }

    /**
     * Only FeatureUnavailableException maps to false; any other exception propagates out of
     * withContext to the caller, unlike isMediaDeviceEx, which turns every exception into false.
     */
    suspend fun BoxClient.isMediaDevice() = withContext(Dispatchers.BT) {
        try {
            media().probeForMediaDevice()
            true
        } catch (e: FeatureUnavailableException) {
            JLog.e(getTag(), "isMediaDevice " + e.describe())
            false
        }
    }

    suspend fun BoxClient.isMediaDeviceEx() = withContext(Dispatchers.BT) {
        try {
            media().probeForMediaDevice()
            true
        } catch (e: Exception) {
            JLog.e(getTag(), "isMediaDeviceEx " + e.describe())
            false
        }
    }

    /**
     * Same rule as isMediaDevice: only FeatureUnavailableException yields false, and other
     * failures propagate.
     */
    suspend fun BoxClient.isZalveToDevice() = withContext(Dispatchers.BT) {
        try {
            media().probeForZalveTo()
            true
        } catch (e: FeatureUnavailableException) {
            JLog.e(getTag(), "isZalveToDevice " + e.describe())
            false
        }
    }

    suspend fun startStationSearch(boxClient: BoxClient): StationSearchState? {
        return withContext(Dispatchers.BT) {
            try {
                boxClient.media().setStationSearch(StationSearchMode.START)
            } catch (e: Exception) {
                JLog.e(CoroutineScope::class.java, "startStationSearch()", e)
                null
            }
        }
    }

    suspend fun stopStationSearch(boxClient: BoxClient): StationSearchState? {
        return withContext(Dispatchers.BT) {
            try {
                boxClient.media().setStationSearch(StationSearchMode.STOP)
            } catch (e: Exception) {
                JLog.e(CoroutineScope::class.java, "stopStationSearch()", e)
                null
            }
        }
    }

}
