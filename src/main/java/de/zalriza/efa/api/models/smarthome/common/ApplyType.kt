package de.zalriza.efa.api.models.smarthome.common

/**
 * Template.applyTypes holds a list of these, so one template can combine several kinds of action.
 */
enum class ApplyType {
    THERMOSTAT_SUMMER, // Temperatur steigt im Sommer
    THERMOSTAT_TEMPERATURE, // Temperatur sinkt/steigt
    THERMOSTAT_HOLIDAYS, // Temperatur sinkt/steigt im Urlaub
    THERMOSTAT_TIME_TABLE, // Aktion laut Zeitplan
    RELAY_MANUAL, // Manuelles Ein-/Ausschalten
    RELAY_AUTOMATIC, // Automatisches Ein-/Ausschalten
    SUB_TEMPLATES, // Mehrere Aktionen
    DIAL_HELPER,
    LEVEL,
    COLOR,
    TIMER_CONTROL,
    SWITCH_MASTER,
    HTTP_REQUEST,
    TAM_CONTROL,
    GUEST_WIFI,
    MAIN_WIFI,
    SUN_SIMULATION,
    CUSTOM_NOTIFICATION
}
