package zalsavel;

import android.os.Parcel;

/**
 * Equality compares width, height and the fullscreen flag. SMART_BANNER therefore equals
 * LARGE_BANNER, while FULLSCREEN_PORTRAIT differs from PORTRAIT_INTERSTITIAL.
 */
public final class AdSize2 {
    public static final AdSize2 BANNER = new AdSize2(320, 50);
    public static final AdSize2 LARGE_BANNER = new AdSize2(320, 100);
    public static final AdSize2 MEDIUM_RECTANGLE = new AdSize2(300, 250);
    public static final AdSize2 LEADERBOARD = new AdSize2(728, 90);
    public static final AdSize2 SMART_BANNER = new AdSize2(320, 100);
    public static final AdSize2 PORTRAIT_INTERSTITIAL = new AdSize2(320, 480);
    public static final AdSize2 FULLSCREEN_PORTRAIT = new AdSize2(320, 480, true);

    /**
     * Legacy aliases share instances, except LEGACY_MEDIUM_RECTANGLE, which is a separate but
     * equal object.
     */
    @Deprecated
    public static final AdSize2 LEGACY_BANNER = BANNER;
    @Deprecated
    public static final AdSize2 LEGACY_LARGE_BANNER = LARGE_BANNER;
    @Deprecated
    public static final AdSize2 LEGACY_MEDIUM_RECTANGLE = new AdSize2(300, 250);
    @Deprecated
    public static final AdSize2 LEGACY_RECTANGLE = MEDIUM_RECTANGLE;

    public final int width;
    public final int height;
    private final boolean fullscreen;

    private AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
        this.fullscreen = false;
    }

    // Always describes the fixed 320x480 fullscreen size, whatever the arguments
    private AdSize2(int width, int height, boolean fullescreen) {
        this.width = 320;
        this.height = 480;
        this.fullscreen = true;
    }

    @Override
    public final boolean equals(Object o) {
        if(!(o instanceof AdSize2)) {
            return false;
        } else {
            AdSize2 other = (AdSize2)o;
            return this.width == other.width && this.height == other.height && this.fullscreen == other.fullscreen;
        }
    }

    @Override
    public final int hashCode() {
        return 31 * (31 * this.width + this.height) + (this.fullscreen ? 1 : 0);
    }

    /**
     * Reads width, then height, so the writer must use that order. The result is never fullscreen.
     */
    public static AdSize2 createFromParcel(Parcel in) {
        int w = in.readInt();
        int h = in.readInt();
        return new AdSize2(w, h);
    }
}
