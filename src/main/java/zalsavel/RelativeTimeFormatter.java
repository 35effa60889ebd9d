/*
 * Turns an age in seconds into a localized phrase from string resources. Months are counted as 30
 * days and years as 360 days. The long form counts minutes, hours, days, months and years. The
 * short form starts at days and says "today" for anything under a day.
 */
package zalsavel;

import android.content.Context;
import android.content.res.Resources;

public final class RelativeTimeFormatter {

    /**
     * Picks the first range that diff falls below. Negative values fall into the first range. Any
     * exception from resources or formatting gives an empty string.
     */
    public static String formatRelativeTime(Context context, long diff) {
        Resources resources = context.getResources();
        try {
            // get time diff in seconds
            if (diff < 60) {
                return resources.getString(R.string.just_now);    // < 1 min ago
            } else if (diff < 120) {
                return resources.getString(R.string.one_minute_ago);    // < 2 mins ago
            } else if (diff < 60 * 60) {
                // Whole minutes, rounded down. For example, 200 s gives 3, so the text is the
                // x_minutes_ago resource with 3.
                diff /= 60;
                return String.format(resources.getString(R.string.x_minutes_ago), diff);    // < 1 hour ago
            } else if (diff < 60 * 60 * 2) {
                return resources.getString(R.string.one_hour_ago);    // < 2 hours ago
            } else if (diff < 60 * 60 * 24) {
                diff /= (60 * 60);
                return String.format(resources.getString(R.string.x_hours_ago), diff);    // < 24 hours ago
            } else if (diff < 60 * 60 * 24 * 2) {
                return resources.getString(R.string.one_day_ago);    // < 2 days ago
            } else if (diff < 60 * 60 * 24 * 30) {
                diff /= (60 * 60 * 24);
                return String.format(resources.getString(R.string.x_days_ago), diff);    // < 1 month ago
            } else if (diff < 60 * 60 * 24 * 30 * 2) {
                return resources.getString(R.string.one_month_ago);    // < 2 months ago
            } else if (diff < 60 * 60 * 24 * 30 * 12) {
                // For example, 100 days is 8,640,000 s, which divided by 2,592,000 gives 3 months.
                diff /= (60 * 60 * 24 * 30);
                return String.format(resources.getString(R.string.x_months_ago), diff);    // < 12 months ago
            } else if (diff < 60 * 60 * 24 * 30 * 12 * 2) {
                return resources.getString(R.string.one_year_ago);    // < 2 years ago
            } else {
                // One year is taken as 31,104,000 s. For example, 70,000,000 s gives 2 years.
                diff /= (60 * 60 * 24 * 30 * 12);
                return String.format(resources.getString(R.string.x_years_ago), diff);    // >= 2 years ago
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same ranges as formatRelativeTime from one day upward. Anything under 86,400 s, including
     * negative values, reads as today, and 2 years or more uses years_ago with no count.
     */
    public static String formatRelativeTimeShort(Context context, long diff) {
        Resources resources = context.getResources();
        try {
            // get time diff in seconds
            if (diff < 60 * 60 * 24) {
                return resources.getString(R.string.today);    // Today
            } else if (diff < 60 * 60 * 24 * 2) {
                return resources.getString(R.string.one_day_ago);    // < 2 days ago
            } else if (diff < 60 * 60 * 24 * 30) {
                diff /= (60 * 60 * 24);
                return String.format(resources.getString(R.string.x_days_ago), diff);    // < 1 month ago
            } else if (diff < 60 * 60 * 24 * 30 * 2) {
                return resources.getString(R.string.one_month_ago);    // < 2 months ago
            } else if (diff < 60 * 60 * 24 * 30 * 12) {
                diff /= (60 * 60 * 24 * 30);
                return String.format(resources.getString(R.string.x_months_ago), diff);    // < 12 months ago
            } else if (diff < 60 * 60 * 24 * 30 * 12 * 2) {
                return resources.getString(R.string.one_year_ago);    // < 2 years ago
            } else {
                return resources.getString(R.string.years_ago);    // >= 2 years ago
            }
        } catch (Exception e) {
            return "";
        }
    }
}
