/*
 * Converts the color mode between its numeric text in XML and the ColorMode enum for Simple XML.
 */
package transform;

import de.zalriza.efa.api.models.smarthome.ColorControl;

import org.simpleframework.xml.transform.Transform;

/**
 * The box sends the color mode as its bit mask (see {@link ColorControl.ColorMode#fromMask}).
 */
public class ColorModeTransform implements Transform<ColorControl.ColorMode> {

    @Override
    public ColorControl.ColorMode read(String value) {
        // Text that is not a decimal integer, including empty text, reads as UNKNOWN.
        try {
            return ColorControl.ColorMode.fromMask(Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return ColorControl.ColorMode.UNKNOWN;
        }
    }

    @Override
    public String write(ColorControl.ColorMode value) {
        // Java's shift binds more weakly than the subtraction, so ordinal 3 gives 1 << 2, written
        // as "4". UNKNOWN writes empty text.
        return value == ColorControl.ColorMode.UNKNOWN ? "" : Integer.toString(1 << value.ordinal() - 1);
    }
}
