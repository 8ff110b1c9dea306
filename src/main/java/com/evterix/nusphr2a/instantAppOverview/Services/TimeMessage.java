package com.evterix.nusphr2a.instantAppOverview.Services;

import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

/**
 * How long ago a notification's event happened, in the largest whole unit: "Just now" under a
 * minute (and for a time ahead of this device's clock), then minutes, hours and days.
 */
public class TimeMessage {

    public static String getTimeAgo(Timestamp timestamp)
    {
        long elapsed = System.currentTimeMillis() - timestamp.getTime();
        long days = TimeUnit.MILLISECONDS.toDays(elapsed);
        long hours = TimeUnit.MILLISECONDS.toHours(elapsed);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
        if (days > 0) {
            return ago(days, "day");
        } else if (hours > 0) {
            return ago(hours, "hour");
        } else if (minutes > 0) {
            return ago(minutes, "minute");
        }
        return "Just now";
    }

    private static String ago(long count, String unit)
    {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
