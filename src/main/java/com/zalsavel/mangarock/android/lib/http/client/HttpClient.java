/*
 * Declares the contract client implementations fulfil: a single get method returning an
 * HttpResponse.
 */
package com.zalsavel.mangarock.android.lib.http.client;

import com.zalsavel.mangarock.android.lib.http.HttpResponse;

public interface HttpClient {

    public HttpResponse get();

}
