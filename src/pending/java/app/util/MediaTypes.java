package app.util;

import ql.a0_2;

public class MediaTypes {

    public static final a0_2 JSON  = a0_2.g("application/json");
    public static final a0_2 OCTET_STREAM = a0_2.g("application/octet-stream");
    public static final a0_2 XML   = a0_2.g("application/xml");
    public static final a0_2 TEXT_PLAIN = a0_2.g("text/plain");
    public static final a0_2 TEXT_XML_UTF8 = a0_2.g("text/xml; charset=UTF-8");
    /**
     * Unlike the others, this argument is a charset name rather than a type/subtype string.
     */
    public static final a0_2 UTF8  = a0_2.g("UTF-8");

}
