/*
 * Checks the night-window logic in Options by moving the default time zone so that the local clock
 * reads a chosen time. The zone is restored after each test, since the default is shared by the
 * whole JVM.
 */
package com.alvevel.notepad;

import org.junit.After;
import org.junit.Test;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OptionsTest extends AppTest {
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone so that the local time is now hour:minute, 30 seconds in. */
    static void clockAt(int hour, int minute) {
        // Example for 23:00: target is 82,800,000 + 30,000 ms. Subtracting how far UTC is into its
        // day gives an offset between minus and plus one day, which fits an int and puts local
        // time at 23:00:30. The 30 seconds keep the check clear of a minute boundary.
        long day = 24 * 60 * 60 * 1000L;
        long target = (hour * 60 + minute) * 60 * 1000L + 30 * 1000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (target - System.currentTimeMillis() % day), "test"));
    }

    static boolean nightAt(Options options, int hour, int minute) {
        clockAt(hour, minute);
        return options.is_it_night_rn();
    }

    @Test
    public void nightWindowAcrossMidnight() {
        Options options = Options.getOptions();
        options.set_start_time(new int[]{22, 0});
        options.set_end_time(new int[]{8, 0});
        // Start is inclusive and end exclusive, even across midnight: 23:00 and 2:00 are night,
        // while 8:00 and 21:59 are not.
        assertTrue(nightAt(options, 23, 0));
        assertTrue(nightAt(options, 2, 0));
        assertFalse(nightAt(options, 8, 0));
        assertFalse(nightAt(options, 12, 0));
        assertFalse(nightAt(options, 21, 59));
    }

    @Test
    public void nightWindowWithinADay() {
        Options options = Options.getOptions();
        options.set_start_time(new int[]{1, 0});
        options.set_end_time(new int[]{5, 30});
        assertTrue(nightAt(options, 3, 0));
        assertFalse(nightAt(options, 0, 30));
        assertFalse(nightAt(options, 5, 30));
        assertFalse(nightAt(options, 23, 0));
    }

    @Test
    public void timesAreMinutesSinceMidnight() {
        Options options = Options.getOptions();
        options.set_start_time(new int[]{8, 30});
        options.set_end_time(new int[]{23, 5});
        assertEquals(510, options.auto_start);
        assertEquals(1385, options.auto_end);
        assertArrayEquals(new int[]{8, 30}, options.get_start_time());
        assertArrayEquals(new int[]{23, 5}, options.get_end_time());
        // A negative start reads back as no time set.
        options.auto_start = -1;
        assertNull(options.get_start_time());
    }
}
