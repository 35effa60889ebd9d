/*
 * Supplies an HttpClient whose get makes no request and returns null.
 */
package com.zalsavel.mangarock.android.lib.http.client;

import com.zalsavel.mangarock.android.lib.http.HttpResponse;

public class GoogleClient implements HttpClient {

    @Override
    public HttpResponse get() {
        return null;
    }
}
