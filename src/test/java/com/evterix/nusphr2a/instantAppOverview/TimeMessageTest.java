/*
 * Checks that TimeMessage.getTimeAgo turns a timestamp a set span before now into text naming the
 * largest whole unit.
 */
package com.evterix.nusphr2a.instantAppOverview;

import static org.junit.Assert.assertEquals;

import com.evterix.nusphr2a.instantAppOverview.Services.TimeMessage;

import org.junit.Test;

import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

public class TimeMessageTest {

    /**
     * A positive span gives a past timestamp and a negative one a future timestamp.
     */
    private static String ago(long millis) {
        return TimeMessage.getTimeAgo(new Timestamp(System.currentTimeMillis() - millis));
    }

    @Test
    public void saysHowLongAgoInTheLargestWholeUnit() {
        assertEquals("Just now", ago(TimeUnit.SECONDS.toMillis(40)));
        // A timestamp five minutes ahead is also expected to read as Just now.
        assertEquals("Just now", ago(-TimeUnit.MINUTES.toMillis(5)));
        assertEquals("5 minutes ago", ago(TimeUnit.MINUTES.toMillis(5) + 1000));
        assertEquals("1 hour ago", ago(TimeUnit.MINUTES.toMillis(119)));
        assertEquals("3 days ago", ago(TimeUnit.HOURS.toMillis(80)));
    }
}
