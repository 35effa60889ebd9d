/*
 * Parses a query string such as "a=1&b=x%20y&c" into this map, URL-decoding keys and values.
 * Entries can then be read back as text, booleans or ints.
 */
package zalsavel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

@SuppressWarnings("serial")
public final class QueryString extends HashMap<String, String> {

    public QueryString(final String query) {
	parseQueryString(query);
    }

    @Override
    public final String toString() {
	final StringBuilder sb = new StringBuilder();
	for (final String name : this.keySet()) {
	    sb.append(name).append(":").append(this.get(name)).append("\n");
	}
	return sb.toString();
    }

    public final boolean isTrue(final String name) {
	final String v = get(name);
	// Returns false for a missing key, an empty value, "0" or "false" in any case; any other text,
	// such as "no", counts as true.
	return v != null && !(v.length() == 0 || v.equals("0") || v.equalsIgnoreCase("false"));
    }

    public final int getInt(final String name) {
	final String svalue = get(name);
	// A missing key and a value that is not an integer both give 0; the second case is also
	// reported.
	if (svalue == null) {
	    return 0;
	}
	try {
	    return Integer.parseInt(svalue);
	} catch (final NumberFormatException e) {
	    SdkErrorReporter.reportException(e);
	    return 0;
	}

    }

    private void parseQueryString(final String queryString) {
	if (queryString == null || queryString.length() <= 0) {
	    return;
	}
	final String[] pairs = queryString.split("&");
	for (final String pair : pairs) {
	    final int idx = pair.indexOf("=");
	    String key;
	    String value;
	    try {
		key = URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), "UTF-8");
		// A pair with no '=' becomes a key with an empty value, so "c" gives c="". A repeated key
		// keeps its last value, because put overwrites.
		value = idx < 0 ? "" : URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
	    } catch (final UnsupportedEncodingException e) {
		SdkErrorReporter.reportException(e);
		continue;
	    }
	    put(key, value);
	}
    }

}
