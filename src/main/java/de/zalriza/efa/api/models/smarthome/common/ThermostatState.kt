package de.zalriza.efa.api.models.smarthome.common

/**
 * NO_ERROR marks the fault-free state; the others name adaptation or valve conditions.
 */
enum class ThermostatState {
    NO_ERROR, // Es liegt kein Fehler vor
    NO_ADAPT, // Anlernen nicht erfolgreich
    VALVE_SHORT, // Kurzer Ventilhub
    VALVE_MOTION, // Ventilstößel schwergängig
    VALVE_INSTALL_RUN, // Vorgang 'Installationsfahrzeit' durchführen
    VALVE_INSTALL, // Vorgang 'Installation' durchführen
    VALVE_ADAPT, // Vorgang 'Anpassung an Heizkörper' durchführen
    UNKNOWN // Zustand des Ventilstößels unbekannt
}
