// Stand-in for the MoPub SDK (not served in a usable form): the content of a static native ad.
package com.mopub.nativeads;

/**
 * Only text and link fields are kept here; MoPub's abstract class also carries image URLs, star
 * rating and extras.
 */
public class StaticNativeAd {
    private String title;
    private String text;
    private String callToAction;
    private String clickDestinationUrl;
    private String privacyInformationIconImageUrl;
    private String privacyInformationIconClickThroughUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getClickDestinationUrl() {
        return clickDestinationUrl;
    }

    public void setClickDestinationUrl(String clickDestinationUrl) {
        this.clickDestinationUrl = clickDestinationUrl;
    }

    public String getPrivacyInformationIconImageUrl() {
        return privacyInformationIconImageUrl;
    }

    public void setPrivacyInformationIconImageUrl(String url) {
        this.privacyInformationIconImageUrl = url;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return privacyInformationIconClickThroughUrl;
    }

    public void setPrivacyInformationIconClickThroughUrl(String url) {
        this.privacyInformationIconClickThroughUrl = url;
    }
}
