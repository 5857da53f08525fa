/*
 * Re-formats a date string from one SimpleDateFormat pattern to another, with both steps in the
 * same time zone, and returns an empty string when parsing fails.
 */
package com.zenredor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

    public static String formatDate(String parsePattern, String formatPattern, String dateId, String date) {

        String dateString = "";
        SimpleDateFormat parsingFormat = new SimpleDateFormat(parsePattern);

        // When dateId is null, both formats keep the device's default zone. Java maps an unknown
        // zone ID to GMT, not to an error.
        if (dateId != null) {
            TimeZone tz = TimeZone.getTimeZone(dateId);
            parsingFormat.setTimeZone(tz);
        }

        SimpleDateFormat formattingFormat = new SimpleDateFormat(formatPattern);

        if (dateId != null) {
            TimeZone tz = TimeZone.getTimeZone(dateId);
            formattingFormat.setTimeZone(tz);
        }

        try {

            // Parsing and formatting in the same zone keeps the wall-clock time unchanged, so only
            // the layout changes between the two patterns.
            Date d = parsingFormat.parse(date);
            dateString = formattingFormat.format(d);

        }

        catch (ParseException e) {
            // A ParseException is only logged, and the method then returns the initial empty
            // string.
            dk.taltaren.utils.Logger.log("Parsing exception: " + e.getMessage());
        }

        return dateString;
    }
}
