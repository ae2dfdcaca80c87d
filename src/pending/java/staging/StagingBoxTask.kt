/*
 * Probes a found device for box info and, when a port is configured, for an initial setup API. It
 * is a Runnable, so it can run off the calling thread. The results are written into the shared
 * boxInfo object and reported through onDone.
 */
package staging

import box.devices.DeviceSettings
import client.BoxInfoApi
import client.ClientImpl
import common.ConsoleLogger
import de.zalriza.efa.api.exceptions.RestException
import de.zalriza.efa.api.models.finder.BoxInfo
import de.zalriza.efa.api.models.finder.UpnpDevice

internal class StagingBoxTask(
    private val finderParameters: DeviceSettings,
    device: UpnpDevice,
    private val boxInfo: BoxInfo,
    private val onDone: (Boolean) -> Unit,
) : Runnable {
    private val host = device.location.host
    /**
     * With no connection configured, logging falls back to a ConsoleLogger.
     */
    private val logger = finderParameters.connection ?: ConsoleLogger()

    override fun run() {
        try {
            val info = BoxInfoApi.getBoxInfo(
                host, finderParameters.timestamp, finderParameters.userAgent(), logger
            )
            if (info != null) {
                boxInfo.boxInfo = info
                logger.logInfo("$host: $info")

                // A configured port of 0 becomes null and skips the setup API probe, while 49000
                // is kept and probed.
                val port: Number? = finderParameters.port.toInt().takeIf { it != 0 }

                if (null != port) {
                    checkInitialSetupApi(port.toInt())
                }
                // True means only that box info was read, because checkInitialSetupApi catches
                // every Exception itself.
                onDone(true)
                return
            } else {
                logger.logInfo("staging box: no JasonBoxinfo with $host")
            }
        } catch (e: Exception) {
            logger.logInfo("staging box: no JasonBoxinfo with $host")
            logger.logError(e)
        }
        onDone(false)
    }

    private fun checkInitialSetupApi(port: Int) {
        var restAuthClient: ClientImpl? = null
        // Reset first, so that any failure path leaves the box marked as not enabled.
        boxInfo.enabled = false
        try {
            ClientImpl.Builder(host, port).run {
                timeout(finderParameters.timestamp)
                host(finderParameters.userAgent())
                logger(logger, false)
                restAuthClient = build()
            }
            restAuthClient!!.device.check()

            reportBoxFound()
        } catch (e: RestException) {
            val errors = e.errors
            // error code 201 means the box offers no initial setup API
            val found = errors.none { it.code == 201 }
            // Any error list without code 201 still counts as found, including an empty list or
            // one holding only code 401.
            if (found) {
                reportBoxFound()
            } else {
                logger.logInfo("staging box: no initial box setup API with $host ($e)")
            }
        } catch (e: Exception) {
            logger.logInfo("staging box: failed to check for initial box setup API with $host")
            logger.logError(e)
        } finally {
            // Runs whether check succeeded or threw, stopping the client if build returned one.
            restAuthClient?.stop()
        }
    }

    private fun reportBoxFound() {
        logger.logInfo("staging box: found initial box setup API with $host ")
        boxInfo.enabled = true
    }
}
