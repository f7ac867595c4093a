/*
 * Converts epoch milliseconds into day keys and lists the day keys in a range. A day key is a
 * yyyyMMdd value held as a number. Conversions use the device's default time zone.
 */
package com.pingan.driverway.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateUtils {
    public static long getTodayDate() {
        long curTime = System.currentTimeMillis();
        return toDateInt(curTime);
    }

    public static long toDateInt(long timeStamp) {
        // An eight-digit yyyyMMdd value stays below Integer.MAX_VALUE, so parseInt is enough
        // before the result is widened to long.
        return Integer.parseInt(formatTime(timeStamp, "yyyyMMdd"));
    }

    public static String formatTime(long timeStamp, String formatPattern) {
        if (timeStamp == 0) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.CHINA);
            return sdf.format(timeStamp);
        }
    }

    public static String formatNow(String pattern) {
        Date d = new Date();
        return new SimpleDateFormat(pattern).format(d);
    }

    /**
     * Both ends are included: keys three days apart give four entries, equal keys give one, and a
     * start after the end gives only the end. If either key fails to parse, the list comes back
     * empty.
     */
    public static List<Long> getDatesBetween(long date1, long date2) {
        List<Long> dates = new ArrayList<Long>();
        Date dateOne, dateTwo;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            dateOne = sdf.parse(date1 + "");
            dateTwo = sdf.parse(date2 + "");
            Calendar calOne = Calendar.getInstance();
            calOne.setTime(dateOne);
            Calendar calTwo = Calendar.getInstance();
            calTwo.setTime(dateTwo);
            while (calOne.before(calTwo)) {
                dates.add(Long.parseLong(sdf.format(calOne.getTime())));
                calOne.add(Calendar.DATE, 1);
            }
            dates.add(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dates;
    }

    /**
     * Steps back one calendar day from now, so Calendar handles month and year boundaries.
     */
    public static long getYesterdayDate() {
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DATE, -1);
        Date date = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return Long.parseLong(formatter.format(date));
    }

}
