package com.zalsavel.mangarock.android.lib.http.client;

import zalsavel.HttpResponse;

public class GoogleClient implements HttpClient {

    @Override
    public HttpResponse get() {
        // Always returns null, so callers of get() on this client must handle a null response.
        return null;
    }
}
