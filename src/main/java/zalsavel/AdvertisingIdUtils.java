/*
 * Turns the advertising id into what is reported under the chosen option: the id itself, its SHA-1
 * hex digest, or null.
 */
package zalsavel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shapes the advertising id ("ifa") before it is reported, as AnalyticsSdk's ifa option asks.
 */
public final class AdvertisingIdUtils {

    /** The id is sent as it is. */
    public static final int IFA_PLAIN = 0;
    /** Only a SHA-1 hash of the id is sent (40 lower-case hex digits). */
    public static final int IFA_HASHED = 1;
    /** The id is not sent. */
    public static final int IFA_NONE = 2;

    private AdvertisingIdUtils() {
    }

    /**
     * Returns null for a null id and for IFA_NONE.
     */
    public static String formatIfa(String ifa, int option) {
        if (ifa == null || option == IFA_NONE) {
            return null;
        }
        // Any option other than IFA_HASHED and IFA_NONE, unknown values included, returns the id
        // as it is.
        if (option != IFA_HASHED) {
            return ifa;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(ifa.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xF after the shift keeps negative bytes in range; for example, the
                // byte -1 becomes "ff".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Either failure returns null, so the id is then not reported at all.
            return null;
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
