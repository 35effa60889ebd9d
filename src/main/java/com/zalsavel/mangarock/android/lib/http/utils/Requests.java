/*
 * Static helpers that send requests through the shared HttpClient instance of the http package and
 * return the response body, either as raw text or as a Jsoup Document. Each builds a java.net.URL
 * first, so a malformed address throws before any request is sent.
 */
package com.zalsavel.mangarock.android.lib.http.utils;

import com.zalsavel.mangarock.android.lib.enums.HttpMethod;
import com.zalsavel.mangarock.android.lib.http.HttpClient;
import com.zalsavel.mangarock.android.lib.http.PostRequestBody;

import java.net.URL;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Requests {

    /**
     * Performs a GET and parses the body. A null baseUri falls back to url, so relative links
     * resolve against the requested address.
     */
    public static Document get(String url, String baseUri, Map<String, String> headers) throws Exception {
        return Jsoup.parse(
                HttpClient.getInstance()
                        .request(new URL(url), headers, HttpMethod.GET, null)
                        .getResponseContent(), baseUri == null ? url : baseUri
        );
    }

    /**
     * Sends the same GET as get, but returns the body text unparsed, so no base URI is involved.
     */
    public static String getRaw(String url, Map<String, String> headers) throws Exception {
        return HttpClient.getInstance()
                        .request(new URL(url), headers, HttpMethod.GET, null)
                        .getResponseContent();
    }

    /**
     * Sends postRequestBody as a POST with the given headers and parses the reply, using the same
     * baseUri fallback as get.
     */
    public static Document post(String url, String baseUri, Map<String, String> headers, PostRequestBody postRequestBody) throws Exception {
        return Jsoup.parse(
                HttpClient.getInstance()
                        .request(new URL(url), headers, HttpMethod.POST, postRequestBody)
                        .getResponseContent(), baseUri == null ? url : baseUri
                );
    }
}
