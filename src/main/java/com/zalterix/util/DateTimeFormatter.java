package com.zalterix.util;

import com.fasterxml.jackson.databind.util.StdDateFormat;

import java.util.Date;

public class DateTimeFormatter {
    /** Parses an ISO 8601 date-time such as "2020-01-31T08:00:00Z"; null when missing or malformed. */
    public static Date parseISO8601(String s) {
        if (s == null) return null;
        try {
            return new StdDateFormat().parse(s);
        } catch (Exception e) {
            return null;
        }
    }
}
