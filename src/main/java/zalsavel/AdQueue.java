/*
 * Hands out one placement's ads in list order. Once the cursor passes the end, nextAd returns null
 * but keeps advancing the cursor.
 */
package zalsavel;

import com.elbelor.sdk.ad.Ad;

import java.util.ArrayList;

public final class AdQueue {
    private final ArrayList<Ad> ads;
    private final String placementId;
    private int cursor;

    public AdQueue(String placementId, ArrayList<Ad> ads) {
        this.placementId = placementId;
        this.ads = ads;
        this.cursor = 0;
    }

    /**
     * With two ads, the first two calls return them, and the third returns null and leaves the
     * cursor at 3.
     */
    public final Ad nextAd() {
        Ad nextAd = null;
        if(cursor < this.ads.size()) {
            nextAd = this.ads.get(cursor);
        }

        ++cursor;
        return nextAd;
    }

    public final int size() {
        return this.ads == null?0:this.ads.size();
    }
}
