// Stand-in for the elbelor ad SDK (vendor SDK, not served; much of it is compiled into the app under zalsavel names): one ad. Ads of mediated networks
// (AdMob, Facebook) carry the listener that shows them in a VPAdView.
package com.elbelor.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

import zalsavel.AdSpaceSize;
import zalsavel.AdViewListener;

public class Ad implements Parcelable {
    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel source) {
            return new Ad(source);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };

    /** Kinds of ad. */
    public enum u2ca {
        New, Embed
    }

    public final String placementId;
    public final AdSpaceSize adSize;
    /** Campaign key (blockable). */
    public String ˊॱ;
    /** Content key (blockable). */
    public String ˎ;
    /** Kind of ad. */
    public u2ca ᐝॱ;
    protected boolean videoEnabled;
    protected boolean skipEnabled;
    protected boolean cacheEnabled;
    private boolean delivered;
    private AdViewListener viewListener;

    public Ad(String placementId, AdSpaceSize adSize) {
        this.placementId = placementId;
        this.adSize = adSize;
    }

    protected Ad(Parcel in) {
        placementId = in.readString();
        adSize = in.readInt() == 1 ? AdSpaceSize.createFromParcel(in) : null;
        ˊॱ = in.readString();
        ˎ = in.readString();
        String kind = in.readString();
        ᐝॱ = kind == null ? null : u2ca.valueOf(kind);
        videoEnabled = in.readInt() == 1;
        skipEnabled = in.readInt() == 1;
        cacheEnabled = in.readInt() == 1;
        delivered = in.readInt() == 1;
    }

    /** Marks the ad as delivered (or not). */
    public void ˊ(boolean delivered) {
        this.delivered = delivered;
    }

    public void setViewListener(AdViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public AdViewListener getViewListener() {
        return viewListener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(placementId);
        out.writeInt(adSize == null ? 0 : 1);
        if (adSize != null) {
            out.writeInt(adSize.width);
            out.writeInt(adSize.height);
        }
        out.writeString(ˊॱ);
        out.writeString(ˎ);
        out.writeString(ᐝॱ == null ? null : ᐝॱ.name());
        out.writeInt(videoEnabled ? 1 : 0);
        out.writeInt(skipEnabled ? 1 : 0);
        out.writeInt(cacheEnabled ? 1 : 0);
        out.writeInt(delivered ? 1 : 0);
    }
}
