/*
 * Tests DatabaseHandler against Robolectric's SQLite. The first test covers inserting, updating by
 * id, reading, deleting and removing completions together with their task. The second checks which
 * tasks a day returns, by weekday and start date, and whether the day counts as finished.
 */
package com.vt.mydailytasks.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /**
     * JUnit creates a new test class instance for each test, so each test gets its own handler.
     */
    DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void einfuegenAendernLesenLoeschen() {
        long id = db.insertTask("Laufen", true, true, true, true, true, true, true, new Date(0), 700, null);
        // Passing an existing id as the last argument updates that row instead of inserting, and
        // the call returns 1. Only the first weekday flag is set, so the Tuesday column reads 0.
        assertEquals(1, db.insertTask("Schwimmen", true, false, false, false, false, false, false,
                new Date(0), 1815, String.valueOf(id)));

        Cursor c = db.getSingleTaskById(String.valueOf(id));
        assertEquals(1, c.getCount());
        assertEquals("Schwimmen", c.getString(c.getColumnIndex(DatabaseHandler.TASK_TITLE)));
        assertEquals(1815, c.getInt(c.getColumnIndex(DatabaseHandler.TASK_ALARMZEIT)));
        assertEquals(0, c.getInt(c.getColumnIndex(DatabaseHandler.TASK_ACTIVE_DIENSTAGS)));

        db.insertCompletion((int) id, 1000);
        // Rückgabe ist die Zahl der gelöschten Erledigungen
        assertEquals(1, db.deleteTask((int) id));
        assertEquals(0, db.getSingleTaskById(String.valueOf(id)).getCount());
        // Deleting the task also deleted its completion, so there is nothing left to remove.
        assertEquals(0, db.deleteCompletion((int) id, 1000));
    }

    @Test
    public void tasksEinesTagesUndErledigt() {
        // A Monday at noon.
        Calendar montag = new GregorianCalendar(2026, Calendar.DECEMBER, 14, 12, 0);
        Date vorher = new Date(montag.getTimeInMillis() - 1);
        Date spaeter = new Date(montag.getTimeInMillis() + 1);
        long mo = db.insertTask("Montag", true, false, false, false, false, false, false, vorher, -1, null);
        db.insertTask("Dienstag", false, true, false, false, false, false, false, vorher, -1, null);
        // This task is excluded because its start date lies 1 ms after the queried moment, even
        // though it is the same day.
        db.insertTask("Noch nicht", true, false, false, false, false, false, false, spaeter, -1, null);

        Cursor c = db.getAllTasksForDay(montag);
        assertEquals(1, c.getCount());
        assertEquals("Montag", c.getString(c.getColumnIndex(DatabaseHandler.TASK_TITLE)));
        assertFalse(db.isAllFinishedForDay(montag));

        // A completion at that Monday's midnight counts as done for that day, so only now is the
        // day finished.
        long mitternacht = new GregorianCalendar(2026, Calendar.DECEMBER, 14).getTimeInMillis();
        db.insertCompletion((int) mo, mitternacht);
        assertTrue(db.isAllFinishedForDay(montag));
    }
}
