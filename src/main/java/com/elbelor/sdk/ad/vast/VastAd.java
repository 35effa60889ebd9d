/*
 * Ad subtype that carries a parsed VAST response. Its public constructor marks every such ad as
 * video, skippable and cacheable. The Parcelable creator rebuilds instances from a parcel through
 * the protected constructor.
 */
package com.elbelor.sdk.ad.vast;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.ad.Ad;

import zalsavel.AdSpaceSize;
import zalsavel.VastResponse;

public class VastAd extends Ad {
    /**
     * Parcel creation goes through the protected constructor, so what gets restored is whatever
     * the Ad superclass reads from the parcel.
     */
    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new VastAd(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new VastAd[size];
        }
    };
    public VastResponse vastData;
    
    public VastAd(String placementId, AdSpaceSize adsize, VastResponse vastData) {
        super(placementId, adsize);
        this.vastData = vastData;
        // These flags are inherited from Ad and are set only on this construction path.
        videoEnabled = true;
        skipEnabled = true;
        cacheEnabled = true;
    }
    
    protected VastAd(Parcel in) {
        super(in);
    }
}
