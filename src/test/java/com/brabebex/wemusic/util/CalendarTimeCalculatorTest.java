package com.brabebex.wemusic.util;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarTimeCalculatorTest {

    /** Each span against Calendar's own start of day/week/month/year, on known dates and both week starts. */
    @Test
    public void spansMatchCalendarArithmetic() throws Exception {
        int[][] dates = {{2024, Calendar.JANUARY, 15}, {2024, Calendar.MARCH, 3}, {2024, Calendar.MARCH, 4}, {2023, Calendar.DECEMBER, 31}};
        for (int[] d : dates) {
            for (int firstDay : new int[]{Calendar.SUNDAY, Calendar.MONDAY}) {
                CalendarTimeCalculator calculator = new CalendarTimeCalculator();
                Field field = CalendarTimeCalculator.class.getDeclaredField("calendar");
                field.setAccessible(true);
                Calendar now = (Calendar) field.get(calculator);
                now.setTimeZone(TimeZone.getTimeZone("UTC"));
                now.setFirstDayOfWeek(firstDay);
                now.set(d[0], d[1], d[2], 1, 2, 3);
                now.set(Calendar.MILLISECOND, 4);
                String at = d[0] + "-" + (d[1] + 1) + "-" + d[2] + " first day " + firstDay;

                long t = now.getTimeInMillis();
                Calendar start = (Calendar) now.clone();
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
                start.getTimeInMillis();
                assertEquals(at, 3723004L, calculator.getTimeOfDayMillis());
                Calendar week = (Calendar) start.clone();
                week.set(Calendar.DAY_OF_WEEK, firstDay);
                assertEquals(at, t - week.getTimeInMillis(), calculator.getMillisSinceWeekStart());
                start.set(Calendar.DAY_OF_MONTH, 1);
                assertEquals(at, t - start.getTimeInMillis(), calculator.getMillisSinceMonthStart());
                assertEquals(at, t - start.getTimeInMillis(), calculator.getMillisForPastMonths(0));
                Calendar past = (Calendar) start.clone();
                past.add(Calendar.MONTH, -2);
                assertEquals(at, t - past.getTimeInMillis(), calculator.getMillisForPastMonths(2));
                start.set(Calendar.MONTH, Calendar.JANUARY);
                assertEquals(at, t - start.getTimeInMillis(), calculator.getMillisSinceYearStart());
            }
        }
    }
}
