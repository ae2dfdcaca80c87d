package de.zalriza.efa.api.models.wanconfiguration;

/**
 * NewWANAccessType of WANCommonInterfaceConfig (read by {@code transform.EnumTransform}).
 */
public enum WanAccessType {
    DSL, ETHERNET, X_AVM_DE_FIBER, X_AVM_DE_UMTS, X_AVM_DE_CABLE, X_AVM_DE_LTE, UNKNOWN
}
