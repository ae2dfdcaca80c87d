package lua

/**
 * The SmartHome access over the box's Lua pages, as SmartHomeClient holds it; nothing calls a
 * member of it yet.
 */
class SmartHomeLuaImpl
