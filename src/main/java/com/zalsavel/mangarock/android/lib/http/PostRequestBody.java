/*
 * Holds a POST body string with its content type, and reports JSON as the type when none is set.
 */
package com.zalsavel.mangarock.android.lib.http;

public class PostRequestBody {
    public static final String BODY_CONTENT_TYPE_JSON = "application/json; charset=UTF-8";
    public static final String BODY_CONTENT_TYPE_XML = "application/xml; charset=UTF-8";
    public static final String BODY_CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded";

    private String bodyContent;
    private String bodyContentType;

    public PostRequestBody(String content, String contentType) {
        setBodyContent(content);
        setBodyContentType(contentType);
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }

    /**
     * A null type, from the constructor or the setter, reads back as "application/json;
     * charset=UTF-8", while the stored field stays null.
     */
    public String getBodyContentType() {
        if (bodyContentType != null) {
            return bodyContentType;
        }
        return BODY_CONTENT_TYPE_JSON;
    }

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }
}
