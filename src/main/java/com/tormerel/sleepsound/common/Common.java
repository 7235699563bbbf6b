/*
 * Parses a date string with a pattern the caller gives, in the US locale; text that does not parse
 * throws ParseException.
 */
package com.tormerel.sleepsound.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Common {

    public static Date convertStringToDate(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(date);
    }
}
