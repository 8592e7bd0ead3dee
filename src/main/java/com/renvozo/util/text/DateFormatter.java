/*
 * Formats epoch milliseconds as a 14-digit local-time string from year to second with no
 * separators, using a new SimpleDateFormat on each call so calls from several threads never share
 * one.
 */
package com.renvozo.util.text;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(new Date(timestamp));
    }
}
