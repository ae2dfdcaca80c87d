/*
 * Parses common media types once into shared constants for request and response bodies.
 */
package app.util;

import okhttp3.MediaType;

public class MediaTypes {

    public static final MediaType JSON  = MediaType.parse("application/json");
    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    public static final MediaType XML   = MediaType.parse("application/xml");
    public static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");
    /**
     * Unlike XML above, this constant carries an explicit charset parameter.
     */
    public static final MediaType TEXT_XML_UTF8 = MediaType.parse("text/xml; charset=UTF-8");
    public static final MediaType UTF8  = MediaType.parse("UTF-8");

}
