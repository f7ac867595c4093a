/*
 * Converts between millisecond values, Date objects, formatted strings and Calendar fields, and
 * derives ages and countdowns from the current clock. The split methods all go through
 * parse(String, String), so each of them inherits its fallback to the current time on bad input.
 * getStartHour and getStartMin together give the hours and minutes left until midnight China time.
 * getTodayEndTime combines a similar hour count with getStartMin into a localized message.
 */
package com.pingan.bbdrive.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.pingan.bbdrive.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String TAG = "DateUtil";

    /**
     * 解析毫秒值，并转化为格式化之后的时间字符串
     *
     * @param date     毫秒值，为0时返回空字符串
     * @param template 指定的模版，如 yyyy-MM-dd HH:mm:ss
     */
    public static String parse(long date, String template) {
        if (date == 0) {
            return "";
        }
        // A new formatter is made on every call, so no formatter state is shared between callers.
        // Locale.CHINA fixes the language of any month or weekday names in the template.
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 提供毫秒值，将其解析为 00:00模板
     *
     * @param milliSecondTime 毫秒
     * @return 00:00
     */
    public static String calculatTime(int milliSecondTime) {
        // Whole hours come first, then whole minutes of the remainder, and seconds are dropped.
        // For example, 5,430,000 ms gives hh 1 and mm (5,430,000 - 3,600,000) / 60000 = 30, so
        // "01:30".
        int hh = milliSecondTime / 3600000;
        int mm = (milliSecondTime - (hh * 60 * 60 * 1000)) / 60000;

        if (mm >= 60) {
            mm = mm % 60;
            hh = hh + mm / 60;
        }

        String hourText;//小时的文本格式
        String minuteText;//分钟的文本格式
        int roundMinute = mm;

        if (hh < 10) {
            hourText = "0" + String.valueOf(hh);
        } else {
            hourText = String.valueOf(hh);
        }
        if (mm < 10) {
            minuteText = "0" + String.valueOf(roundMinute);
        } else {
            minuteText = String.valueOf(roundMinute);
        }
        return hourText + ":" + minuteText;
    }

    /**
     * 解析时间，并转化为格式化之后的时间字符串
     *
     * @param date     为null时返回空字符串
     * @param template 指定的模版，如 yyyy-MM-dd HH:mm:ss
     */
    public static String parse(Date date, String template) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 解析日期型的字符串，解析失败时返回当前时间
     *
     * @param dateStr "2016-04-12"转化为Date对象
     */
    public static Date parse(String dateStr, String template) {
        // Uses the default locale and is lenient, so out-of-range fields roll over: month 13 of
        // one year becomes month 1 of the next.
        SimpleDateFormat sdf = new SimpleDateFormat(template);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            date = new Date();
            e.printStackTrace();
        }
        return date;
    }

    public static Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * 截取掉日期类型的字符串中的 "年"
     *
     * @param dateStr 2016-04-12
     * @return 2016
     */
    public static int splitYear(String dateStr, String template) {
        Date date = parse(dateStr, template);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 截取掉日期类型的字符串中的 "年份" 和 "日期"
     *
     * @param dateStr 2016-04-12
     * @return return 4
     */
    public static int splitMonth(String dateStr, String template) {
        Date date = parse(dateStr, template);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months count from 0, so April reads as 3 and the + 1 returns 4.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 截取掉日期类型的字符串中的 "年份" 和 "月份"
     *
     * @param dateStr 2016-04-12
     * @return return 12
     */
    public static int splitDay(String dateStr, String template) {
        Date date = parse(dateStr, template);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 毫秒-小时转化
     *
     * @param mill 毫秒
     */
    public static float parseMill2Hour(long mill) {
        // Integer division cuts to whole minutes before the float step: 5,430,000 ms becomes 5430
        // s, then 90 min (the 30 s are lost), then 1.5 h.
        return mill / 1000 / 60 / 60.0f;
    }

    /**
     * 获取当前系统时间
     */
    public static String sysDate(String template) {
        Date todate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(template);
        return sdf.format(todate);
    }

    /**
     * 根据birth获得年龄 birth字符串格式为 yyyy-MM-dd
     *
     * @return age
     */
    public static int calcAge(String birth) {
        int age = 0;
        if (!TextUtils.isEmpty(birth)) {
            // birth must begin with yyyy-MM-dd. The fixed substring positions read year, month and
            // day, and a shorter or differently shaped string throws.
            int birthYear = Integer.parseInt(birth.substring(0, 4));
            int birthMonth = Integer.parseInt(birth.substring(5, 7));
            int birthDay = Integer.parseInt(birth.substring(8, 10));
            Calendar cal = Calendar.getInstance();
            int nowYear = cal.get(Calendar.YEAR);
            int nowMonth = cal.get(Calendar.MONTH) + 1;
            int nowDay = cal.get(Calendar.DAY_OF_MONTH);
            // 先大致赋值
            age = nowYear - birthYear;
            // 判断是否年龄是否减一岁
            if (nowMonth <= birthMonth) {
                // One year comes off while this year's birthday is still ahead. Born on day 15 of
                // month 6 and checked on day 14 of month 6 twenty-four years later, the age goes
                // from 24 to 23.
                if (nowMonth == birthMonth) {
                    if (nowDay < birthDay)
                        age--;
                } else {
                    age--;
                }
            }
        }

        // A birth date in the future would give a negative age, so it is clamped to 0; an empty
        // birth also yields 0.
        if (age < 0) age = 0;
        return age;
    }

    /**
     * 获取今天最后时刻的时间毫秒值
     */
    public static long endOfTodDay() {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        Date date = c.getTime();
        return date.getTime();
    }

    public static int getStartMin() {
        Time t = new Time("GMT+8");
        t.setToNow();
        int startMin = 0;
        // Minutes left in the current hour: at minute 20 this gives 40. Exactly on the hour it
        // gives 0, and the hour count then includes that hour.
        if (t.minute != 0) {
            startMin = (60 - t.minute);
        }
        return startMin;
    }

    public static int getStartHour() {
        Time t = new Time("GMT+8");
        t.setToNow();
        int startHour = 0;
        // "GMT+8" is no zone of the time zone database, so Time falls back to UTC, and
        // (t.hour + 8) % 24 is the hour in China. With a non-zero minute, the partial hour is
        // counted by getStartMin, so one fewer whole hour is counted here.
        if (t.minute != 0) {
            // At 21:20 China time (t.hour 13) this gives 23 - 21 = 2, which with getStartMin's 40
            // makes 2 h 40 min to midnight.
            startHour = (23 - (t.hour + 8) % 24);
        } else {
            startHour = (24 - (t.hour + 8) % 24);
        }
        return startHour;
    }

    public static String getTodayEndTime(Context context) {
        Time t = new Time("GMT+8");
        t.setToNow();
        int startHour = 0;
        if (t.minute != 0) {
            // Counts toward 23:00 China time rather than midnight. At 21:20 this gives 22 - 21 =
            // 1, which with 40 minutes makes 1 h 40 min. The value goes negative only when the
            // China hour is 23 with a non-zero minute, and that selects the ended message; exactly
            // 23:00 still formats 0 hours and 0 minutes.
            startHour = (22 - (t.hour + 8) % 24);
        } else {
            startHour = (23 - (t.hour + 8) % 24);
        }
        String sureHint = "";
        if (startHour < 0) {
            sureHint = context.getString(R.string.today_pk_end);
        } else {
            int startMin = getStartMin();
            // getStartMin reads the clock again. The format resource receives the hour count
            // first, then the minute count.
            sureHint = String.format(context.getString(R.string.today_end_time), startHour, startMin);
        }
        return sureHint;
    }

    /**
     * 获取当前星期几（一周开始为周日时：1:星期一 ... 6:星期六，7:星期日；否则为Calendar.DAY_OF_WEEK的值）
     */
    public static int getWeekDay() {
        Calendar cal = Calendar.getInstance();
        // 判断一周开始是否为周日（0:不是周日，1:是周日）
        int f = cal.getFirstDayOfWeek() == Calendar.SUNDAY ? 1 : 0;
        // The decrement below sits after &&, so it runs only when the week starts on Sunday.
        // Otherwise the raw 1..7 value, with Sunday as 1, is returned.
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // 如果一周开始为周日，则减一天，周日换算为7
        if (f == 1 && (--day == 0)) {
            day = 7;
        }
        return day;
    }

}
