package de.zalriza.efa.api.models.homenetwork

/** Whether a device/node can be part of a mesh network or not. */
enum class IsMeshableState {
    /** This device/node is not meshable. */
    IS_NOT_MESHABLE,

    /** This device/node is meshable. */
    IS_MESHABLE,

    /** Whether a device is meshable or not is unknown. */
    UNKNOWN;

    /**
     * Left empty so that extension functions can be called on the type name itself.
     */
    companion object
}
