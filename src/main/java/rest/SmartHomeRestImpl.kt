package rest

/**
 * The SmartHome access over the box's REST API, as SmartHomeClient holds it; nothing calls a
 * member of it yet.
 */
class SmartHomeRestImpl
