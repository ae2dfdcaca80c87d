/*
 * Turns a watermark code into a readable name, either directly through nameOf or as a one-argument
 * Kotlin function through the shared instance.
 */
package de.zalriza.android.fritzapptv.tiles;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class WatermarkNamer extends Lambda implements Function1 {
    public static final WatermarkNamer instance = new WatermarkNamer();

    @Override
    public Object invoke(Object value) {
        return nameOf(((Number) value).intValue());
    }

    public final String nameOf(int watermark) {
        // Codes 0 to 3 get fixed names, and any other code, such as 7, yields "? (7)".
        return watermark != 0 ? watermark != 1 ? watermark != 2 ? watermark != 3 ? "? (" + watermark + ')' : "WASSERZEICHEN_KEINE_SENDER" : "WASSERZEICHEN_KEIN_REPEATER" : "WASSERZEICHEN_KEIN_WLAN" : "KEIN_WASSERZEICHEN";
    }

    WatermarkNamer() {
        super(1);
    }
}
