package com.yuntongxun.pic.utils.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the time that lies the given milliseconds before now.
 */
public class TimeUtils {

    public static String getYearMonthDay(long ms) {
        return format("yyyyMMdd", ms);
    }

    public static String getHour(long ms) {
        return format("HH", ms);
    }

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - ms));
    }
}
