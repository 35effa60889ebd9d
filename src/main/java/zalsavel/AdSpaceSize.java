/*
 * Describes an ad space by width, height and a fullscreen flag. Instances come only from the
 * private constructors behind the named constants and from createFromParcel. Every field is final,
 * so a size never changes once it is made.
 */
package zalsavel;

import android.os.Parcel;

/**
 * Equality compares width, height and the fullscreen flag. SMART_BANNER therefore equals
 * LARGE_BANNER, while FULLSCREEN_PORTRAIT differs from PORTRAIT_INTERSTITIAL.
 */
public final class AdSpaceSize {
    public static final AdSpaceSize BANNER = new AdSpaceSize(320, 50);
    public static final AdSpaceSize LARGE_BANNER = new AdSpaceSize(320, 100);
    public static final AdSpaceSize MEDIUM_RECTANGLE = new AdSpaceSize(300, 250);
    public static final AdSpaceSize LEADERBOARD = new AdSpaceSize(728, 90);
    public static final AdSpaceSize SMART_BANNER = new AdSpaceSize(320, 100);
    public static final AdSpaceSize PORTRAIT_INTERSTITIAL = new AdSpaceSize(320, 480);
    /**
     * Built by the three-argument constructor, the only path that makes a fullscreen size.
     */
    public static final AdSpaceSize FULLSCREEN_PORTRAIT = new AdSpaceSize(320, 480, true);

    /**
     * Legacy aliases share instances, except LEGACY_MEDIUM_RECTANGLE, which is a separate but
     * equal object.
     */
    @Deprecated
    public static final AdSpaceSize LEGACY_BANNER = BANNER;
    @Deprecated
    public static final AdSpaceSize LEGACY_LARGE_BANNER = LARGE_BANNER;
    @Deprecated
    public static final AdSpaceSize LEGACY_MEDIUM_RECTANGLE = new AdSpaceSize(300, 250);
    @Deprecated
    public static final AdSpaceSize LEGACY_RECTANGLE = MEDIUM_RECTANGLE;

    public final int width;
    public final int height;
    private final boolean fullscreen;

    private AdSpaceSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.fullscreen = false;
    }

    // Always describes the fixed 320x480 fullscreen size, whatever the arguments
    private AdSpaceSize(int width, int height, boolean fullescreen) {
        this.width = 320;
        this.height = 480;
        this.fullscreen = true;
    }

    @Override
    public final boolean equals(Object o) {
        if(!(o instanceof AdSpaceSize)) {
            return false;
        } else {
            AdSpaceSize other = (AdSpaceSize)o;
            return this.width == other.width && this.height == other.height && this.fullscreen == other.fullscreen;
        }
    }

    @Override
    public final int hashCode() {
        // Example: BANNER hashes to 31 * (31 * 320 + 50) = 309070, and FULLSCREEN_PORTRAIT to 31 *
        // (31 * 320 + 480) + 1 = 322401, so the fullscreen flag alone separates it from
        // PORTRAIT_INTERSTITIAL.
        return 31 * (31 * this.width + this.height) + (this.fullscreen ? 1 : 0);
    }

    /**
     * Reads width, then height, so the writer must use that order. The result is never fullscreen.
     */
    public static AdSpaceSize createFromParcel(Parcel in) {
        int w = in.readInt();
        int h = in.readInt();
        // Example: reading 320 and then 50 gives a new object that equals BANNER but is not the
        // BANNER instance.
        return new AdSpaceSize(w, h);
    }
}
