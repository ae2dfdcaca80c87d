package de.zalriza.efa.api.models.smarthome.common

/**
 * Constants are alphabetical; the comments name the devices each one groups.
 */
enum class ProductCategory {
    BLIND, // Blinds, curtains, rollershades
    CONTROL, // Alarm system and general control
    LAMP, // Lighting, all kinds of lamps
    OTHER, // Groups which do not fit to any other category
    SENSOR, // Sensors and buttons
    SOCKET, // Sockets and switchable devices, dials
    THERMOSTAT // Thermostats
}
