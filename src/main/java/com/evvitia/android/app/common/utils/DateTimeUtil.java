/*
 * Formats and parses dates with SimpleDateFormat under the China locale. Each call creates its own
 * formatter, so no formatter instance is shared between threads. A null or unparseable input
 * parses to null and formats to an empty string.
 */
package com.evvitia.android.app.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化
 */
public class DateTimeUtil {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String formatToString(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 格式的时间转成 format 格式
     */
    public static String formatToString(String dateTime, String format) {
        // The input must match DEFAULT_FORMAT; with format "HH:mm" the result keeps only hour and
        // minute, and input in any other layout parses to null and returns "".
        return formatToString(parseStringToDate(dateTime, DEFAULT_FORMAT), format);
    }

    public static Date parseStringToDate(String dateTime, String format) {
        if (dateTime == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(dateTime);
        } catch (ParseException e) {
            // A parse error is only printed, and the caller receives null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 时间戳(毫秒)转成 format 格式
     */
    public static String getStrTime(long time, String format) {
        return formatToString(new Date(time), format);
    }
}
