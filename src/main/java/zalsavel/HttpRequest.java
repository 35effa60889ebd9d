/*
 * Holds the method, URL, parameters and headers of a request and prints them as a framed,
 * multi-line block for logs. encodeParams builds a URL-encoded query string from a map.
 */
package zalsavel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public final class HttpRequest {

    String method;
    String url;
    Map<String, String> params;
    Map<String, String> headers;

    @Override
    public final String toString() {
	final StringBuilder sb = new StringBuilder();
	sb.append("| Request -----------------\n");
	sb.append("| " + method + " " + url + "\n");
	sb.append("| -- Headers\n");
	// A null header or parameter map just leaves its section empty.
	if (headers != null) {
	    for (final String name : headers.keySet()) {
		sb.append("| ---- " + name + " : " + headers.get(name) + "\n");
	    }
	}
	sb.append("| -- Params\n");
	if (params != null) {
	    for (final String name : params.keySet()) {
		sb.append("| ---- " + name + " : " + params.get(name) + "\n");
	    }
	}
	sb.append("| Request End -------------\n");
	return sb.toString();
    }

    public HttpRequest(final String method, final String url, final Map<String, String> params, final Map<String, String> headers) {
	this.method = method;
	this.url = url;
	this.params = params;
	this.headers = headers;
    }

    /**
     * Keys are appended as they are, and only values are URL-encoded; entries with null values are
     * skipped. For example, {a="x y", b=2} gives "a=x+y&b=2", in the map's iteration order.
     */
    public static String encodeParams(final Map<String, ?> params) {
	final StringBuilder qstr = new StringBuilder();
	if (params != null) {
	    for (final Iterator<String> iter = params.keySet().iterator(); iter.hasNext(); ) {
		final String key = iter.next();
		final Object value = params.get(key);
		if (value == null) {
		    continue;
		}
		SdkLogger.log("VPHttpClient", key + "\t" + value);
		String v;
		try {

		    v = value instanceof String ? URLEncoder.encode((String) value, "UTF-8") : URLEncoder.encode(value.toString(), "UTF-8");
		} catch (final UnsupportedEncodingException e) {
		    // Java always supports UTF-8, so this wrap into RuntimeException is not expected to
		    // run.
		    throw new RuntimeException(e);
		}
		qstr.append(key).append("=").append(v);
		if (iter.hasNext()) {
		    qstr.append("&");
		}
	    }
	}
	return qstr.toString();
    }
}
