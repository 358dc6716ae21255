/*
 * Checks that an alarm value coded as hours times 100 plus minutes is split correctly: 943 gives 9
 * and 43.
 */
package com.vt.mydailytasks.app.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyDateHelperTest {

    @Test
    public void zerlegtAlarmZeit() {
        assertEquals(9, MyDateHelper.getHoursFromAlarmZeit(943));
        assertEquals(43, MyDateHelper.getMinutesFromAlarmZeit(943));
        assertEquals(10, MyDateHelper.getHoursFromAlarmZeit(1000));
        assertEquals(0, MyDateHelper.getMinutesFromAlarmZeit(1000));
        // 00Uhr30 = 30
        assertEquals(0, MyDateHelper.getHoursFromAlarmZeit(30));
        assertEquals(30, MyDateHelper.getMinutesFromAlarmZeit(30));
        // The no-alarm value -1 yields 0 hours and 0 minutes.
        assertEquals(0, MyDateHelper.getHoursFromAlarmZeit(-1));
        assertEquals(0, MyDateHelper.getMinutesFromAlarmZeit(-1));
    }
}
