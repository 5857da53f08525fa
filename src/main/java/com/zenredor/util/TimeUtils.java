package com.zenredor.util;

import android.text.format.DateUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Format timestamp as HH:mm or dd. MM depending on the given date.
     *
     * @param time
     *            Timestamp in seconds
     */
    public static String formatTimestamp(long time) {
        // Stays empty if anything below throws, since the exception is swallowed.
        String timestamp = "";

        try {

            TimeZone tz = Calendar.getInstance().getTimeZone();

            Log.d("Time zone: ", tz.getDisplayName());

            // time is in seconds and Date takes milliseconds, so 1,700,000,000 s becomes
            // 1,700,000,000,000 ms.
            Date d = new Date(time * 1000);

            SimpleDateFormat sdf;

            if (!DateUtils.isToday(time * 1000)) {
                sdf = new SimpleDateFormat("dd. MM");
            }

            else {
                sdf = new SimpleDateFormat("HH:mm");
            }

            sdf.setTimeZone(tz);
            timestamp = sdf.format(d);
        }

        catch (Exception ex) {
        }

        return timestamp;
    }

    /**
     * Parse a ISO8601-formatted timestamp (limited to seconds); returns 0 if parsing fails
     */
    public static long parseTimestamp(String timestamp) {
        // Result is epoch milliseconds read in the device's default zone; parse ignores any text
        // after the seconds.
        long time = 0;

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            time = df.parse(timestamp).getTime();
        }

        catch (Exception ex) {

            ex.printStackTrace();

        }

        return time;
    }
}
