/*
 * Supplies one Simple XML RegistryMatcher that maps four value types to their Transforms. The
 * matcher is built on the first getMatcher call by binding each CONVERTERS pair, class to
 * transform. Every later call returns that same instance.
 */
package app.util;

import de.zalriza.efa.api.models.smarthome.ColorControl;
import de.zalriza.efa.api.models.wanconfiguration.PhysicalLinkStatus;
import de.zalriza.efa.api.models.wanconfiguration.WanAccessType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.transform.RegistryMatcher;
import org.simpleframework.xml.transform.Transform;

import transform.ColorModeTransform;
import transform.DateTransform;
import transform.EnumTransform;

public class SerializerRegistry {

    /**
     * Dates have second precision and no zone part, so SimpleDateFormat applies the JVM default
     * time zone. One formatter instance serves every use of the matcher.
     */
    private static final Pair<Class, Transform>[] CONVERTERS = new Pair[] {
            new Pair<>(Date.class, new DateTransform(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"))),
            new Pair<>(WanAccessType.class, new EnumTransform(WanAccessType.class)),
            new Pair<>(PhysicalLinkStatus.class, new EnumTransform(PhysicalLinkStatus.class)),
            new Pair<>(ColorControl.ColorMode.class, new ColorModeTransform())

    };

    private static RegistryMatcher matcher;

    public static RegistryMatcher getMatcher() {
        // Binding happens only while matcher is null, so the loop runs on the first call alone.
        if (matcher == null) {
            matcher = new RegistryMatcher();
            for (Pair<Class, Transform> converter : CONVERTERS) {
                matcher.bind(converter.first, converter.second);
            }
        }
        return matcher;
    }

}
