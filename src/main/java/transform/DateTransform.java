/*
 * Adapts one DateFormat to Simple XML's Transform interface, so that dates are parsed and
 * formatted with that format.
 */
package transform;

import java.text.DateFormat;
import java.util.Date;

import org.simpleframework.xml.transform.Transform;

/**
 * Reads and writes dates in the given format.
 */
public class DateTransform implements Transform<Date> {

    private final DateFormat format;

    public DateTransform(DateFormat format) {
        this.format = format;
    }

    /**
     * Both methods lock this transform because a DateFormat keeps mutable state while it parses or
     * formats.
     */
    @Override
    public synchronized Date read(String value) throws Exception {
        return format.parse(value);
    }

    @Override
    public synchronized String write(Date value) {
        return format.format(value);
    }
}
