/*
 * Compares CalendarTimeCalculator's spans with expected values built from Calendar itself. The
 * calculator's private calendar field is fetched by reflection and set to a fixed UTC instant, and
 * the test relies on every method measuring from that field. The expected start of each day, week,
 * month and year is built from a clone of the same calendar, so both sides share its zone and week
 * start.
 */
package com.brabebex.wemusic.util;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static java.util.Calendar.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarTimeCalculatorTest {

    /** Each span against Calendar's own start of day/week/month/year, on known dates and both week starts. */
    @Test
    public void spansMatchCalendarArithmetic() throws Exception {
        // Four days, each checked with weeks starting Sunday and Monday, so the day is sometimes
        // the first of its week and sometimes not.
        int[][] dates = {{2024, JANUARY, 15}, {2024, MARCH, 3}, {2024, MARCH, 4}, {2023, DECEMBER, 31}};
        Field field = CalendarTimeCalculator.class.getDeclaredField("calendar");
        field.setAccessible(true);
        for (int[] d : dates) {
            for (int firstDay : new int[]{SUNDAY, MONDAY}) {
                CalendarTimeCalculator calculator = new CalendarTimeCalculator();
                Calendar now = (Calendar) field.get(calculator);
                now.setTimeZone(TimeZone.getTimeZone("UTC"));
                now.setFirstDayOfWeek(firstDay);
                // Time of day 01:02:03.004, which is 3600000 + 120000 + 3000 + 4 = 3723004 ms, the
                // value expected at 217.
                now.set(d[0], d[1], d[2], 1, 2, 3);
                now.set(MILLISECOND, 4);
                long t = now.getTimeInMillis();
                String at = t + " first day " + firstDay;
                Calendar start = (Calendar) now.clone();
                start.set(d[0], d[1], d[2], 0, 0, 0);
                start.set(MILLISECOND, 0);
                // Forces the fields to be recomputed before the clones and further set calls, so a
                // later DAY_OF_WEEK set resolves against this day.
                start.getTimeInMillis();
                assertEquals(at, 3723004L, calculator.getTimeOfDayMillis());
                Calendar week = (Calendar) start.clone();
                // Moves back to the first day of the same week, as set by setFirstDayOfWeek.
                week.set(DAY_OF_WEEK, firstDay);
                assertEquals(at, t - week.getTimeInMillis(), calculator.getMillisSinceWeekStart());
                start.set(DAY_OF_MONTH, 1);
                assertEquals(at, t - start.getTimeInMillis(), calculator.getMillisSinceMonthStart());
                // Two months before the month start: getMillisForPastMonths(2) spans the current
                // partial month plus two whole months.
                start.add(MONTH, -2);
                assertEquals(at, t - start.getTimeInMillis(), calculator.getMillisForPastMonths(2));
                start.set(d[0], JANUARY, 1);
                assertEquals(at, t - start.getTimeInMillis(), calculator.getMillisSinceYearStart());
            }
        }
    }
}
