/*
 * Builds a form-urlencoded string from an ordered list of name/value pairs. Each name and value is
 * encoded with URLEncoder in the caller's charset.
 */
package com.zalsavel.mangarock.android.lib.http.utils;

import com.zalsavel.mangarock.android.lib.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class URLEncodedUtils {

    /**
     * Keeps list order and joins the pairs as name=value. For example, [(a,1),(b,"x y")] in UTF-8
     * gives a=1&b=x+y. An empty list yields "".
     */
    public static String format(final List<NameValuePair> parameters, final String charset) {
        final StringBuilder result = new StringBuilder();
        final int size = parameters.size();
        for (int i = 0; i < size; i++) {
            final NameValuePair parameter = parameters.get(i);
            String name;
            try {
                name = URLEncoder.encode(parameter.getName(), charset);
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset name does not fail the call; the raw, unencoded text is
                // used instead, and the same applies to the value below.
                name = parameter.getName();
            }
            String value;
            try {
                value = URLEncoder.encode(parameter.getValue(), charset);
            } catch (UnsupportedEncodingException e) {
                value = parameter.getValue();
            }
            result.append(name).append("=").append(value);
            // The separator goes only between pairs, so the result never ends with &.
            if (i < size - 1) {
                result.append("&");
            }
        }
        return result.toString();
    }

}
