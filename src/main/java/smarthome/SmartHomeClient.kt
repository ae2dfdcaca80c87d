package smarthome

import lua.SmartHomeLuaImpl
import rest.SmartHomeRestImpl

/**
 * Client implementation for SmartHome components.
 */
class SmartHomeClient(
    private val smartHomeLuaImpl: SmartHomeLuaImpl,
    private val smartHomeRestImpl: SmartHomeRestImpl,
) {
}
