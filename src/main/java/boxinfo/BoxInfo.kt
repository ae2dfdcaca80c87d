package boxinfo

import connection.ConnectionStatus

/**
 * What a box card shows: name, model, FRITZ!OS version, address and connection status.
 */
class BoxInfo {
    var name: String = ""
        private set
    var model: String = ""
        private set
    var version: String = ""
        private set
    var ip: String = ""
        private set
    var status: ConnectionStatus = ConnectionStatus.DISCONNECTED
        private set

    fun update(name: String, model: String, version: String, ip: String, status: ConnectionStatus) {
        this.name = name
        this.model = model
        this.version = version
        this.ip = ip
        this.status = status
    }
}
