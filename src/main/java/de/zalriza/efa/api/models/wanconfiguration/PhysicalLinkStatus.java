package de.zalriza.efa.api.models.wanconfiguration;

/**
 * NewPhysicalLinkStatus of WANCommonInterfaceConfig (read by {@code transform.EnumTransform}).
 */
public enum PhysicalLinkStatus {
    UP, DOWN, INITIALIZING, UNAVAILABLE
}
