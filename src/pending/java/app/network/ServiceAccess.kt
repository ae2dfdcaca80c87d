package app.network

import dg.DgApi
import eg.EgApi

/**
 * Provider for generated RestAPI
 */
interface ServiceAccess {
    /**
     * Supplied either by a cache from the settings or by ServiceProvider.
     */
    val egApi: EgApi
    val dgApi: DgApi
}
