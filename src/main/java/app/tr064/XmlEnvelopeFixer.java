package app.tr064;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.XmlUnescaper;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An interceptor for decoding invalid soap responses formed like this:
 * <pre>{@code
 * <foo>&lt;?xml version="1.0" encoding="utf-8"?&gt;&lt;s:Envelope
 * xmlns:s="http://schemas.xmlsoap.org/soap/envelope/" s:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"&gt;&lt;s:Body&gt;&lt;u:ConfigMethodResponse
 * xmlns:u="urn:dslforum-org:service:EasyMeshDSS:1"&gt;&lt;NewMethod&gt;1&lt;/NewMethod&gt;&lt;/u:ConfigMethodResponse&gt;&lt;/s:Body&gt;&lt;/s:Envelope&gt;</foo>
 * }</pre>
 *
 * The response body is surrounded by additional tags and xml is also escaped.
 */
public class XmlEnvelopeFixer implements Interceptor {
    private static Pattern wrapperPattern;
    private static Pattern declarationPattern;

    /**
     * Only text/xml responses whose body contains an escaped XML declaration are rewritten; all
     * others pass through unchanged.
     */
    @Override public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String contentType = response.header("Content-Type");
        if (contentType != null && contentType.contains("text/xml")) {
            // peekBody reads a copy, leaving the original body unconsumed for the rebuilt
            // response.
            String xml = new String(response.peekBody(Long.MAX_VALUE).bytes());
            if (response.body() != null && xml.contains("&lt;?xml")) {
                return response.newBuilder().body(ResponseBody.create(response.body().contentType(), unwrapXml(xml))).build();
            }
        }
        return response;
    }

    /**
     * Returns null for null input, and the input unchanged when no wrapper or no declaration
     * matches.
     */
    String unwrapXml(String xml) {
        if (xml == null) {
            return null;
        }
        if (wrapperPattern == null) {
            // Group 1 is the wrapper tag name, and the backreference requires the closing tag to
            // match it. Group 2 is everything after the escaped "<?xml" up to that tag.
            wrapperPattern = Pattern.compile("<(.+)>&lt;\\?xml([\\s\\S]+)</\\1>", Pattern.MULTILINE);
        }
        if (declarationPattern == null) {
            declarationPattern = Pattern.compile("<\\?xml.+\\?>");
        }
        Matcher wrapperMatcher = wrapperPattern.matcher(xml);
        if (wrapperMatcher.find()) {
            String wrapperEl = wrapperMatcher.group(1);
            // The escaped prefix is added back because group 2 starts after it.
            String unescaped = XmlUnescaper.unescape("&lt;?xml" + wrapperMatcher.group(2));
            // content starts after the opening wrapper tag and ends before the closing one
            int contentStart = xml.indexOf(wrapperEl) + wrapperEl.length() + 1;
            int contentEnd = xml.indexOf("/" + wrapperEl) - 1;
            Matcher declarationMatcher = declarationPattern.matcher(unescaped);
            if (declarationMatcher.find()) {
                // Keeps the wrapper tags and puts the unescaped body between them without its
                // declaration, e.g. "<foo>&lt;?xml v?&gt;&lt;a/&gt;</foo>" becomes
                // "<foo><a/></foo>".
                return xml.substring(0, contentStart) + declarationMatcher.replaceFirst("") + xml.substring(contentEnd);
            }
        }
        return xml;
    }
}
