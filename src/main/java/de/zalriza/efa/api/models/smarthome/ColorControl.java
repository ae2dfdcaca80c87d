package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Most fields start at -1, so a missing attribute can be told apart from a reported 0. Temperature
 * has no such default and reads 0 when it is missing.
 */
@Element
public class ColorControl {
    // Attributes

    /**
     * Supported color modes
     */
    @Attribute(name = "supported_modes", required = false)
    private int supportedModes = -1;

    /**
     * Currently active color mode
     */
    @Attribute(name = "current_mode", required = false, empty = "0")
    private ColorMode currentMode = ColorMode.UNKNOWN;

    /**
     * Is this color light supporting custom color configurations?
     */
    @Attribute(name = "fullcolorsupport", required = false)
    private int isCustomColorConfigurationSupported = -1;

    /**
     * Is the {@link #hueDefaultColorValue} and {@link #saturationDefaultColorValue} the default color configuration?
     */
    @Attribute(name = "mapped", required = false)
    private int isDefaultColorActive = -1;

    // Elements

    /**
     * Color temperature of this light
     */
    @Element(name = "temperature", required = false)
    private int temperature;

    /**
     * Default color hue value
     */
    @Element(name = "hue", required = false)
    private int hueDefaultColorValue = -1;

    /**
     * Default color saturation value
     */
    @Element(name = "saturation", required = false)
    private int saturationDefaultColorValue = -1;

    /**
     * Custom color hue value
     */
    @Element(name = "unmapped_hue", required = false)
    private int hueCustomValue = -1;

    /**
     * Custom color saturation value
     */
    @Element(name = "unmapped_saturation", required = false)
    private int saturationCustomValue = -1;

    // Enums

    /**
     * Enum for all color modes
     */
    public enum ColorMode {
        /**
         * A value has not been received or an unknown mode was received
         */
        UNKNOWN(-1),

        /**
         * The current mode is the RGB color mode
         */
        RGB(0),

        /**
         * The current mode is the XY color mode
         */
        XY(1),

        /**
         * The current mode is the color temperature mode
         */
        COLOR_TEMPERATURE(2);

        /**
         * Real modes store the single-bit mask 1 << shift: RGB is 1, XY is 2 and COLOR_TEMPERATURE
         * is 4. UNKNOWN stores -1, which never equals a single-bit mask.
         */
        private final int mask;

        ColorMode(final int shift) {
            // A shift of -1 marks UNKNOWN. Any other shift becomes a one-bit mask.
            this.mask = shift != -1 ? 1 << shift : -1;
        }

        /**
         * Fetches the correct {@link ColorMode} based on the given bitmask
         *
         * @param mask bitmask to test against
         * @return the correct {@link ColorMode}
         */
        public static ColorMode fromMask(final int mask) {
            // Only an exact match counts. A mask with several bits set, such as 3, or a mask of 0
            // falls through to UNKNOWN, and so does -1.
            for (ColorMode mode : values()) {
                if (mode.mask == mask) return mode;
            }
            return UNKNOWN;
        }

    }
}
