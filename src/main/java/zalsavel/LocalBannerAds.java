/*
 * Holds the static list of local banner ads, each an image URL and a link URL. loadAds fills the
 * list from values returned by reflective calls, and pickRandomAd hands a random ad to banner
 * entries. The list and the loaded flag are shared by every caller.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.util.ArrayList;
import java.util.Random;

public final class LocalBannerAds {

    private static ILogger logger = Logger.getLogger();
    private static final Random random = new Random();
    private static String logTag = "PhotoViewerLocalBannerAd";
    private static boolean loaded = false;
    private static ArrayList<LocalBannerAd> ads = new ArrayList<>();


    /**
     * Clears and refills the list under the class lock, and once loaded is set, later calls return
     * at once. If a reflective call throws, its cause is rethrown, loaded stays false and the list
     * keeps the ads added so far.
     */
    public static void loadAds() throws Throwable {
        if (!loaded) {
            synchronized (LocalBannerAds.class) {
                if (ads != null) {
                    ads.clear();
                } else {
                    ads = new ArrayList<>();
                }

                int numberOfAds;
                try {
                    // This count bounds the loop below; a count of zero or less leaves the list
                    // empty.
                    numberOfAds = (Integer) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
                } catch (Throwable e) {
                    // Reflection wraps a thrown exception in InvocationTargetException, so
                    // rethrowing getCause surfaces the invoked method's own exception.
                    throw e.getCause();
                }
                for (int i = 0; i < numberOfAds; i++) {
                    String imageUrl;
                    try {
                        Object[] args = {i};
                        // Each index i yields one ad: its image URL first, then its link URL, both
                        // fetched with the same index.
                        imageUrl = (String) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", int.class).invoke(null, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    String linkUrl;
                    try {
                        Object[] args = {i};
                        linkUrl = (String) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", int.class).invoke(null, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    ads.add(new LocalBannerAd(imageUrl, linkUrl));
                }
            }
            loaded = true;
        }
    }

    public static LocalBannerAd pickRandomAd() {
        // With 3 ads, nextInt(3) returns 0, 1 or 2, so each ad has an equal chance. An empty list
        // gives null.
        if (ads.size() == 0) {
            return null;
        } else {
            return ads.get(random.nextInt(ads.size()));
        }
    }

    public static final class LocalBannerAd {

        public String linkUrl;
        public String imageUrl;


        public LocalBannerAd(String imageUrl, String linkUrl) {
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
        }
    }
}
