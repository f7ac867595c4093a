package com.prolificinteractive.materialcalendarview;

/**
 * Decorate several days differently.
 */
public class EnableClickDecorator implements DayViewDecorator {
    /**
     * Specify a day on which we will allow the click events.
     */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        if(day.getDay() <= 5)
            return true;
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(false);
    }
}
