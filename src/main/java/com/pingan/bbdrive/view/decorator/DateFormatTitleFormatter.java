package com.pingan.bbdrive.view.decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A {@link TitleFormatter} that is backed by a {@link DateFormat}
 * 显示标题日期工具
 */
public class DateFormatTitleFormatter implements TitleFormatter {

    private final DateFormat dateFormat;

    /**
     * 使用默认格式 "yyyy-MM" 创建
     */
    public DateFormatTitleFormatter() {
        // Uses the device locale. SimpleDateFormat is not thread-safe, so each instance should
        // format on one thread only.
        this.dateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    /**
     * @param format 日期格式
     */
    public DateFormatTitleFormatter(DateFormat format) {
        this.dateFormat = format;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        return dateFormat.format(day.getDate());
    }
}
