// Stand-in for the AdscendMedia SDK (not served): an offer of the offer wall, parsed with Gson.
package com.adscendmedia.sdk.rest.model;

import com.google.gson.annotations.SerializedName;

public class Offer {
    @SerializedName(value = "video_associated_offer", alternate = {"videoAssociatedOffer"})
    private boolean videoAssociatedOffer;

    /** Whether the offer is a rewarded video, which the offer list leaves out. */
    public boolean isVideoAssociatedOffer() {
        return videoAssociatedOffer;
    }
}
