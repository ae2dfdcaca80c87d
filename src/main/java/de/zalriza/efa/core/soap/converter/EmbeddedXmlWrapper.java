package de.zalriza.efa.core.soap.converter;

import io.OutputBuffer;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * EmbeddedXmlWrapper converts a given object into XML and writes it directly into the output node as string.
 * Reading is not supported.
 */
public class EmbeddedXmlWrapper<T> implements Converter<T> {

    private Serializer serializer;

    public EmbeddedXmlWrapper() {
        serializer = new Persister();
    }

    @Override
    public T read(InputNode node) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(OutputNode node, T targetCodeObj) throws Exception {
        final OutputBuffer result = new OutputBuffer();
        serializer.write(targetCodeObj, result.openOutputStream());
        node.setValue(result.toText());
    }
}
