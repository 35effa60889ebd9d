/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.zalsavel.mangarock.android.lib.http.client;

public class RootClient {
}
