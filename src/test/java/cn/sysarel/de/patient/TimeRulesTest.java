/*
 * Pins down the TimeUtil rules that use yyyy-MM-dd strings and times in seconds: strict day
 * comparisons, the dates two and ninety days from today, and date, time and weekday formatting in
 * the local time zone. The helpers day and movable build dates relative to today, so the tests
 * hold on any run date.
 */
package cn.sysarel.de.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.sysarel.de.patient.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TimeUtil's rules that the appointment screens rest on (times in seconds, local time zone). */
@RunWith(RobolectricTestRunner.class)
public class TimeRulesTest {
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Today's local date moved by the given number of days, as yyyy-MM-dd; day(0) is today.
     */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return DAY.format(c.getTime());
    }

    /**
     * True only for a date strictly after today plus two days and strictly before today plus
     * ninety.
     */
    private static boolean movable(String date) throws Exception {
        return TimeUtil.isTwoDaysAfter(TimeUtil.stringDatePlus(), date)
                && TimeUtil.isThreeMonthAfter(TimeUtil.stringDatePlusMonth(), date);
    }

    @Test
    public void dayComparisonsAndTheTwoAndNinetyDayLimits() throws Exception {
        // The second date must be strictly later; an equal date gives false.
        assertTrue(TimeUtil.isTwoDaysAfter("2025-02-28", "2025-03-01"));
        assertFalse(TimeUtil.isTwoDaysAfter("2025-03-01", "2025-03-01"));
        assertFalse(TimeUtil.isTwoDaysAfter("2025-03-02", "2025-03-01"));
        assertTrue(TimeUtil.isThreeMonthAfter("2025-03-01", "2025-02-28"));
        assertFalse(TimeUtil.isThreeMonthAfter("2025-03-01", "2025-03-01"));
        assertEquals(day(2), TimeUtil.stringDatePlus());
        assertEquals(day(90), TimeUtil.stringDatePlusMonth());
        // as TimerSelectUtils takes a date: after two days and before the ninetieth
        assertFalse(movable(day(2)));
        assertTrue(movable(day(3)));
        assertTrue(movable(day(89)));
        assertFalse(movable(day(90)));
    }

    @Test
    public void formatsOfATimeInSeconds() throws Exception {
        // Parsed in the local zone and divided by 1000 into seconds, the unit TimeUtil takes.
        int t = (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2025-03-14 09:30").getTime() / 1000);
        assertEquals("2025-03-14 09:30", TimeUtil.getStrTime(t));
        assertEquals("2025-03-14", TimeUtil.getStrTime2(t));
        assertEquals("09:30", TimeUtil.getLastTime(t));
        // 14 March 2025 is a Friday, so two days later, 172800 seconds on, is a Sunday.
        assertEquals("星期五", TimeUtil.getWeeks(t));
        assertEquals("星期日", TimeUtil.getWeeks(t + 2 * 86400));
    }

    @Test
    public void isBeforeTodayTellsATimeBeforeToday() throws Exception {
        // The local midnight that began today, in milliseconds; one millisecond earlier falls in
        // yesterday.
        long midnight = DAY.parse(day(0)).getTime();
        assertTrue(TimeUtil.isBeforeToday(midnight - 1));
        assertFalse(TimeUtil.isBeforeToday(midnight));
        assertFalse(TimeUtil.isBeforeToday(System.currentTimeMillis()));
    }
}
