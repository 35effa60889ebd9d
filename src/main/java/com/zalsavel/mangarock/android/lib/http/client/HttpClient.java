package com.zalsavel.mangarock.android.lib.http.client;

import zalsavel.HttpResponse;

/**
 * Implementations may return null from get(), as GoogleClient does.
 */
public interface HttpClient {

    public HttpResponse get();

}
