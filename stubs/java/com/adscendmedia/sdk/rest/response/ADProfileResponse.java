// Stand-in for the AdscendMedia SDK (not served): the publisher profile settings.
package com.adscendmedia.sdk.rest.response;

public class ADProfileResponse {
    public boolean isProfileSurveys;
    public String currencyName;
    public boolean showCurrency;
}
