/*
 * Enumerates GET, POST and DELETE; the constants carry no extra data.
 */
package com.zalsavel.mangarock.android.lib.enums;

/**
 * HTTP verbs the app's HTTP client sends. toString gives the verb as it goes on the wire.
 */
public enum HttpMethod {
    GET,
    POST,
    DELETE
}
