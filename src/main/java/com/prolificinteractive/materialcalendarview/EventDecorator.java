package com.prolificinteractive.materialcalendarview;

import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Marks the given days with a dot of the given colour under the day number.
 */
public class EventDecorator implements DayViewDecorator {
    private final int mColor;
    private final HashSet<CalendarDay> mDates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        mColor = color;
        mDates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return mDates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(5, mColor));
    }
}
