// Stand-in for ExoPlayer (not served; the app has renamed copies of some of its classes in zalsavel): tells which SEI messages carry
// EIA-608 closed captions (ATSC A/53: ITU-T T.35, country 0xB5, provider 49, user id "GA94",
// user data type 3).
package zalsavel;

public final class ElementClassifier {
    private static final int PAYLOAD_TYPE_USER_DATA_REGISTERED = 4;
    private static final int COUNTRY_CODE_USA = 0xB5;
    private static final int PROVIDER_CODE_ATSC = 49;
    private static final int USER_ID_GA94 = 0x47413934;
    private static final int USER_DATA_TYPE_CC = 3;

    private ElementClassifier() {
    }

    /** Reads the payload header at data.position without moving it. */
    public static boolean isTrackedElement(int payloadType, int payloadSize, ParsableByteArray data) {
        if (payloadType != PAYLOAD_TYPE_USER_DATA_REGISTERED || payloadSize < 8
                || data.limit - data.position < 8) {
            return false;
        }
        byte[] d = data.data;
        int p = data.position;
        int countryCode = d[p] & 0xFF;
        int providerCode = ((d[p + 1] & 0xFF) << 8) | (d[p + 2] & 0xFF);
        int userIdentifier = ((d[p + 3] & 0xFF) << 24) | ((d[p + 4] & 0xFF) << 16)
                | ((d[p + 5] & 0xFF) << 8) | (d[p + 6] & 0xFF);
        int userDataTypeCode = d[p + 7] & 0xFF;
        return countryCode == COUNTRY_CODE_USA && providerCode == PROVIDER_CODE_ATSC
                && userIdentifier == USER_ID_GA94 && userDataTypeCode == USER_DATA_TYPE_CC;
    }
}
