/*
 * Robolectric tests that drive CountDownTimerWithPause on the main looper's fake clock and check
 * NotificationScheduler.deliveryTime. The timer test checks tick values across pause, resume,
 * finish and cancel. The reminder test checks that a time inside an hour window is kept and that
 * any other time moves to the window's next start.
 */
package com.minevex.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minevex.utils.CountDownTimerWithPause;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimingRulesTest {
    /**
     * Advances the main looper's clock by millis and runs every message due by then, so a timer
     * only ticks where a test calls this; idleFor(0) runs only what is already due.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void timerPausesResumesFromTheTimeLeftAndStopsOnCancel() {
        final List<Long> ticks = new ArrayList<Long>();
        final int[] finished = {0};
        CountDownTimerWithPause timer = new CountDownTimerWithPause(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        };
        timer.start();
        idleFor(2500);
        // 2500 ms covers the tick at start and the ticks 1000 and 2000 ms later, but not the one
        // at 3000.
        assertEquals(Arrays.asList(10000L, 9000L, 8000L), ticks);
        timer.pause();
        idleFor(60000);
        assertEquals(3, ticks.size());
        timer.resume();
        idleFor(0);
        // Resume goes on from the time left at the pause, 10000 − 2500 = 7500, not from the last
        // tick's 8000.
        assertEquals(Long.valueOf(7500), ticks.get(3));
        idleFor(8000);
        // 8000 ms passes the 7500 ms that were left, so finish runs exactly once.
        assertEquals(1, finished[0]);

        timer.start();
        idleFor(0);
        timer.cancel();
        // After cancel, resume must neither tick nor finish again.
        timer.resume();
        int count = ticks.size();
        idleFor(20000);
        assertEquals(count, ticks.size());
        assertEquals(1, finished[0]);
    }

    static long at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the expected and computed times compare
        // exactly.
        c.clear();
        c.set(2026, Calendar.MARCH, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void remindersMoveIntoTheHourWindow() {
        assertEquals(at(10, 10, 30), NotificationScheduler.deliveryTime(at(10, 10, 30), 9, 21));
        // 7:30 is before hour 9, so the reminder moves to 9:00 on the same day.
        assertEquals(at(10, 9, 0), NotificationScheduler.deliveryTime(at(10, 7, 30), 9, 21));
        // 21:00 counts as outside a 9–21 window, so the reminder moves to 9:00 on the next day.
        assertEquals(at(11, 9, 0), NotificationScheduler.deliveryTime(at(10, 21, 0), 9, 21));
    }
}
