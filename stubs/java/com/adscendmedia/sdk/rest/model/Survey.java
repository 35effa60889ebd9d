// Stand-in for the AdscendMedia SDK (not served): a survey, parsed with Gson; the app reads
// none of its fields.
package com.adscendmedia.sdk.rest.model;

public class Survey {
}
