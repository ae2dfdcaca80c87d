/*
 * Fetches a UPnP device's SOAP description and stores it on the device. For an
 * InternetGatewayDevice, and only while finderParameters.isEnabled, it also reads the setup
 * assistant status and stores it as a device property. That read uses two ClientImpl connections:
 * the first learns the port from core, and the second uses that port. onDone reports true only
 * when the description was fetched.
 */
package staging

import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.models.finder.UpnpDevice
import de.zalriza.efa.core.soap.scpd.interfaces.SoapDescService
import box.devices.DeviceSettings
import client.ClientImpl
import common.ConsoleLogger
import util.booleanToInt

import java.io.IOException

internal class StagingUpnpTask(
    private val finderParameters: DeviceSettings,
    private val device: UpnpDevice,
    private val onDone: (Boolean) -> Unit,
) : Runnable {
    private val logger = finderParameters.connection ?: ConsoleLogger()

    override fun run() {
        // A device without a location is reported as failed before any client is created.
        if (device.location == null) {
            onDone(false)
            return
        }
        val location = device.location!!
        var soapClient: SoapClient? = null
        try {
            soapClient = SoapClient(
                location.host, finderParameters.timestamp, finderParameters.userAgent(), logger
            )
            val soapDescService: SoapDescService =
                soapClient.createService(SoapDescService::class.java)
            val st = location.path
            val n = st.length
            var i = 0
            var s = ""
            // strip leading slashes from the description path
            while (i < n) {
                when (st[i]) {
                    '/' -> i++
                    else -> {
                        s = st.subSequence(i, st.length).toString()
                        break
                    }
                }
            }
            val soapDesc = soapDescService.fetchDescription(s).execute()
            if (soapDesc.isSuccessful) {
                // A missing body is thrown as an IOException so the catch below handles it like
                // any other fetch error.
                val desc = soapDesc.body() ?: throw IOException("missing response body")
                device.soapDesc = desc
                if ("urn:dslforum-org:device:InternetGatewayDevice:1" == device.urn && finderParameters.isEnabled) {
                    // Failures inside this call are caught there, so onDone(true) still follows.
                    fetchSetupAssistantStatus(
                        SoapCachePersister(device.urn, desc)
                    )
                }
                onDone(true)
            } else {
                // An HTTP error reports failure but, unlike an exception, does not hide the
                // device.
                logger.logInfo(
                    "staging UPnP device: failed with HTTP ${soapDesc.code()} on $location"
                )
                onDone(false)
            }
        } catch (e: Exception) {
            logger.logInfo("staging UPnP device: no description with $location")
            logger.logError(e)
            // The device is hidden only when an exception is thrown, including the missing-body
            // case.
            device.hidden = true
            onDone(false)
        } finally {
            // The SOAP client is closed on every path once it has been created.
            soapClient?.close()
        }
    }

    private fun fetchSetupAssistantStatus(cachePersister: SoapCachePersister) {
        var controlClient: ClientImpl? = null
        try {
            // The first connection uses the port from the description location, and only to read
            // core.port.
            ClientImpl.Builder(device.location.host, device.location.port).run {
                host(finderParameters.userAgent())
                listener(cachePersister)
                logger(logger)
                controlClient = build()
            }
            val core = controlClient!!.core

            // second connection to update port
            val port = core.port
            // The first client is stopped before controlClient is replaced, because finally stops
            // only the client it then refers to.
            controlClient!!.stop()

            ClientImpl.Builder(device.location.host, port).run {
                host(finderParameters.userAgent())
                listener(cachePersister)
                logger(logger)
                controlClient = build()
            }
            // A null status leaves the device property unset.
            val status = controlClient!!.core.setupAssistant.status
            if (null != status) {
                // The boolean status is converted with booleanToInt before it is stored.
                device.putProperty(
                    "SetupAssistantStatus",
                    status.booleanToInt()
                )
            }
        } catch (e: FeatureUnavailableException) {
            // the device does not offer this feature
        } catch (e: Exception) {
            // Other failures are logged but not rethrown, so the description fetch in run still
            // counts as a success.
            logger.logInfo(
                "staging UPnP device: failed to fetch SetupAssistantStatus from " +
                        device.location.host
            )
            logger.logError(e)
        } finally {
            // Stops whichever client controlClient refers to when the method exits.
            controlClient?.stop()
        }
    }
}
