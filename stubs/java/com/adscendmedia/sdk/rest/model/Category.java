// Stand-in for the AdscendMedia SDK (not served): an offer category, parsed with Gson; the
// app reads none of its fields.
package com.adscendmedia.sdk.rest.model;

public class Category {
}
