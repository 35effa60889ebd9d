package zalsavel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time stamps as the analytics server reads them: UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
 */
public final class BuildInfo {

    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private BuildInfo() {
    }

    private static SimpleDateFormat newFormat() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * The current time, formatted.
     */
    public static String getTimestamp() {
        return newFormat().format(new Date());
    }

    /**
     * The current time, formatted; the reference time of expiry checks.
     */
    public static String nowUtc() {
        return getTimestamp();
    }

    /**
     * True when untilDate is at or before now. A date that does not parse counts as expired, so a
     * broken stored value never blocks for ever.
     */
    public static boolean isExpired(String untilDate, String now) {
        try {
            SimpleDateFormat format = newFormat();
            Date until = format.parse(untilDate);
            Date reference = format.parse(now);
            return !until.after(reference);
        } catch (ParseException e) {
            return true;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
