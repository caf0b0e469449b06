/*
 * Works out how many milliseconds have passed since the start of the current day, week, month or
 * year, or across a number of earlier months as well. All of these read one Calendar snapshot
 * taken in the constructor, so a long-lived instance keeps measuring from that moment. Each longer
 * span adds whole days to getTimeOfDayMillis.
 */
package com.brabebex.wemusic.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarTimeCalculator  {
    private Calendar calendar;

    public CalendarTimeCalculator() {
        calendar = Calendar.getInstance();
    }

    public long getTimeOfDayMillis() {
        // For example, 13:05:30.250 gives (13*60+5)*60000 + 30*1000 + 250 = 47,130,250.
        return ((calendar.get(Calendar.HOUR_OF_DAY) * 60 +
                calendar.get(Calendar.MINUTE)) * 60 * 1000) +
                calendar.get(Calendar.SECOND) * 1000 +
                calendar.get(Calendar.MILLISECOND);
    }

    public long getMillisSinceWeekStart() {
        long millis = getTimeOfDayMillis();
        // Adding 7 before the modulo keeps the count non-negative. With Monday as the first day
        // and today Sunday, (1-2+7)%7 = 6.
        int days = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        if (days > 0) {
            millis += ((long) days) * 24 * 60 * 60 * 1000;
        }
        return millis;
    }

    public long getMillisSinceMonthStart() {
        // DATE starts at 1, so on the first of the month no whole days are added.
        return getTimeOfDayMillis() + ((long) (calendar.get(Calendar.DATE) - 1)) * 24 * 60 * 60 * 1000;
    }

    public long getMillisForPastMonths(int pastMonths) {
        long millis = getMillisSinceMonthStart();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Each pass steps back one month, wrapping January to December of the previous year, and
        // adds that month's full length. A count of 0 returns the same value as
        // getMillisSinceMonthStart.
        for (int i = 0; i < pastMonths; i++) {
            if (--month < 0) {
                month = 11;
                --year;
            }
            millis += ((long) getDaysInMonth(year, month)) * 24 * 60 * 60 * 1000;
        }
        return millis;
    }

    public long getMillisSinceYearStart() {
        long millis = getMillisSinceMonthStart();
        // Starts from the month before the current one; in January (month 0) the loop does not
        // run.
        int month = calendar.get(Calendar.MONTH) - 1;
        int year = calendar.get(Calendar.YEAR);
        while (month >= 0) {
            millis += ((long) getDaysInMonth(year, month)) * 24 * 60 * 60 * 1000;
            --month;
        }
        return millis;
    }

    private int getDaysInMonth(int year, int month) {
        // Months are zero-based here, and getActualMaximum counts leap years, giving 29 for
        // February in a leap year.
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DATE);
    }
}
