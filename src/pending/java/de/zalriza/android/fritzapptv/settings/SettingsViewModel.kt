/*
 * Checks whether an address answers as one of two device types and, on a match, stores the server
 * it finds as the DVB-C TV device. checkAddress runs in its own coroutine scope, so it returns
 * only once the delayed loading job has finished or been cancelled.
 */
package de.zalriza.android.fritzapptv.settings

import androidx.lifecycle.ViewModel

import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getInstance
import de.zalriza.android.fritzapptv.getTvData
import de.zalriza.android.fritzapptv.util.EfaHelper
import de.zalriza.android.fritzapptv.util.findInternetGatewayDevice
import de.zalriza.android.fritzapptv.util.findZalveToServer
import de.zalriza.android.fritzapptv.util.getLogger

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingsViewModel : ViewModel() {
    suspend fun checkAddress(address: String) {
        coroutineScope {
            // show loading indicator with delay
            val showWaitJob = launch(getLogger().dispatcher) {
                // Loading shows only if the check takes longer than 300 ms, because a faster check
                // cancels this job before it gets there.
                delay(300)
                setLoading(true)
            }
            val client = EfaHelper.createClient(address)
            // invalidHost is true only when neither probe matches or a probe throws. A lookup that
            // fails after a match shows its own error and still counts as a valid host.
            val invalidHost = try {
                if (EfaHelper.isZalveToDevice(client)) {
                    try {
                        getTvData().setDvbcTvDevice(findZalveToServer(client))
                        false
                    } catch (e: Exception) {
                        setErrorMessage(e.message.toString())
                        false
                    }
                } else if (EfaHelper.isMediaDevice(client)) {
                    try {
                        getTvData().setDvbcTvDevice(findInternetGatewayDevice(client))
                        false
                    } catch (e: Exception) {
                        setErrorMessage(e.message.toString())
                        false
                    }
                } else {
                    true
                }
            } catch (e: Exception) {
                true
            }
            if (invalidHost) {
                setErrorMessage(getInstance().getString(R.string.message_invalid_host, address))
            }
            // Cancelling before clearing means the delayed job can no longer turn loading back on
            // after it has been reset.
            showWaitJob.cancel()
            setLoading(false)
        }
    }
}
