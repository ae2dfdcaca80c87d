package transform;

import org.simpleframework.xml.transform.Transform;

/**
 * Maps the text to the enum constant of the same name, ignoring case and treating '-' and ' '
 * like '_'; unknown text reads as null.
 */
public class EnumTransform<T extends Enum<T>> implements Transform<T> {

    private final Class<T> type;

    public EnumTransform(Class<T> type) {
        this.type = type;
    }

    @Override
    public T read(String value) {
        final String name = value.trim().replace('-', '_').replace(' ', '_');
        for (T constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(name)) return constant;
        }
        return null;
    }

    @Override
    public String write(T value) {
        return value.name();
    }
}
