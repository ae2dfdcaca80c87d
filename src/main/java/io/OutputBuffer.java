package io;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An in-memory output stream whose content is read back as bytes or UTF-8 text.
 */
public class OutputBuffer {

    private final ByteArrayOutputStream stream = new ByteArrayOutputStream();

    public OutputStream openOutputStream() {
        return stream;
    }

    public byte[] toBytes() {
        return stream.toByteArray();
    }

    public String toText() {
        return new String(stream.toByteArray(), StandardCharsets.UTF_8);
    }
}
