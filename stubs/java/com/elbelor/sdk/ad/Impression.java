// Stand-in for the elbelor ad SDK (vendor SDK, not served; much of it is compiled into the app under zalsavel names): the answer of the ad server to an
// ad request. The stand-in understands no ad server answer, so a request yields no impression
// (no fill).
package com.elbelor.sdk.ad;

import android.content.Context;

import java.util.ArrayList;

import zalsavel.AdSpaceSize;
import zalsavel.AdSlot;
import zalsavel.VastResponse;

public class Impression {
    /** Kind of answer. */
    public iF ˊ;
    /** The ads (kind ˏ). */
    public ArrayList<Ad> ˋ = new ArrayList<>();
    /** The VAST answer (kind ˊ). */
    public VastResponse ॱ;
    /** Further ad slots to load. */
    public ArrayList<AdSlot> ˎ = new ArrayList<>();
    /** Ads added to the queue. */
    public ArrayList<Ad> ˏ = new ArrayList<>();

    /** Kinds of answer: ads, or a VAST document. */
    public enum iF {
        ˏ, ˊ
    }

    /** Told of the parsed answer, or of null when there is none. */
    public interface u2ca {
        void ˏ(Impression impression);
    }

    /** An asset cannot be stored. */
    public static class If extends Exception {
        public If(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** A part of an answer cannot be parsed. */
    public static class if_ extends Exception {
        public if_(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** The device cannot cache assets. */
    public static class CacheNotSupportedException extends RuntimeException {
        public CacheNotSupportedException(String message) {
            super(message);
        }
    }

    /** Parses the server's answer for the ad id and reports it; here there is never an impression. */
    public static void ˏ(String adId, String json, AdSpaceSize adSpace, u2ca callback) {
        callback.ˏ(null);
    }

    /** Records that the ads were delivered; there is no impression server to tell. */
    public static void ˋ(Context context, ArrayList<Ad> ads) {
    }
}
