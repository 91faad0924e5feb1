/*
 * Parses ISO 8601 time text with Jackson's StdDateFormat, returning null instead of throwing when
 * parsing fails.
 */
package com.zalterix.util;

import com.fasterxml.jackson.databind.util.StdDateFormat;

import java.util.Date;

public class DateTimeFormatter {
    public static Date parseISO8601(String s) {
        try {
            return new StdDateFormat().parse(s);
        } catch (Exception e) {
            return null;
        }
    }
}
