package zalsavel;

import android.util.Base64;

/**
 * Base64 decoding for the billing and installation checks. Input that is not valid Base64 is
 * reported as an IabException, which those callers catch.
 */
final class Base64Codec {

    private Base64Codec() {
    }

    static byte[] decode(String source) throws IabException {
        try {
            return Base64.decode(source, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IabException("Bad Base64 input: " + e.getMessage());
        }
    }
}
