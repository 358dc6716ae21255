/*
 * Drives the today list of MainActivity through Robolectric. Each test starts from two tasks that
 * are active on every weekday. The tests check that ticking a row saves a completion dated at
 * today's midnight, and that ticking the last open task plays a sound and shows the all-completed
 * toast. They also check that unticking asks first through a dialog, and that a future day's
 * checkboxes are disabled. The helpers box and erledigt read the shown row and the stored
 * completion at the same list position.
 */
package com.vt.mydailytasks.app.ListAdapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.vt.mydailytasks.app.MainActivity;
import com.vt.mydailytasks.app.R;
import com.vt.mydailytasks.app.data.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StdItemAdapterTest {

    MainActivity activity;
    DatabaseHandler db;
    ListView liste;
    long mitternacht;

    @Before
    public void starten() {
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Start date 0 lies before today, so both tasks count as started. The alarm value 30 is
        // shown as 00:30.
        db.insertTask("Erste", true, true, true, true, true, true, true, new Date(0), 30, null);
        db.insertTask("Zweite", true, true, true, true, true, true, true, new Date(0), 900, null);
        // The activity is built only after the inserts, so its lists are loaded with both tasks.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        liste = activity.findViewById(R.id.listHeute);
        Calendar c = Calendar.getInstance();
        // Midnight of today in the default time zone; the tests expect completions to be stored as
        // exactly this value.
        mitternacht = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
    }

    CheckBox box(int pos) {
        // Passes a null convert view, so each call inflates a fresh row. Clicks act on that row's
        // own checkbox.
        return liste.getAdapter().getView(pos, null, liste).findViewById(R.id.chk_task_completed);
    }

    /** Datum der Erledigung der Task an Position pos der heutigen Liste, null wenn offen */
    Long erledigt(int pos) {
        // Queries the database again instead of reading the adapter's cursor, so the result shows
        // what was actually saved. It relies on this query returning rows in the same order as the
        // list.
        Cursor c = db.getAllTasksForDay(Calendar.getInstance());
        c.moveToPosition(pos);
        return c.isNull(c.getColumnIndex(DatabaseHandler.TC_DATE)) ? null : c.getLong(c.getColumnIndex(DatabaseHandler.TC_DATE));
    }

    @Test
    public void abhakenSpeichertUndLetzteTaskSpieltGong() {
        // Registers the sound resource with ShadowMediaPlayer, with a 100 ms duration and no
        // preparation delay, so the player can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.vt.mydailytasks.app/" + R.raw.yeah),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        List<MediaPlayer> player = new ArrayList<>();
        // Collects every MediaPlayer created, so the test can check that one is playing.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.add(mp));
        // 00Uhr30 ist in der DB 30
        assertEquals("00:30", ((TextView) liste.getAdapter().getView(0, null, liste).findViewById(R.id.AlarmZeitListItemStd)).getText().toString());
        ListView alle = activity.findViewById(R.id.listAlle);
        assertEquals("Alarm: 00:30", ((TextView) alle.getAdapter().getView(0, null, alle).findViewById(R.id.AlarmZeitListItem)).getText().toString());
        CheckBox erste = box(0), zweite = box(1);

        // One task is still open, so neither a sound nor a toast may appear yet.
        erste.performClick();
        assertEquals(Long.valueOf(mitternacht), erledigt(0));
        assertTrue(player.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Ticking the second task leaves no open task, which must start the sound and show the
        // all-completed toast.
        zweite.performClick();
        assertEquals(Long.valueOf(mitternacht), erledigt(1));
        assertTrue(player.get(0).isPlaying());
        assertEquals(activity.getString(R.string.allcompleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void abwaehlenFragtVorherNach() {
        CheckBox erste = box(0);
        erste.performClick();

        erste.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must leave the box ticked and the completion stored. idle() runs the
        // work posted by the click first.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(erste.isChecked());
        assertEquals(Long.valueOf(mitternacht), erledigt(0));

        erste.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ja), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Only the positive answer unticks the box and deletes the completion.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(erste.isChecked());
        assertNull(erledigt(0));
    }

    @Test
    public void zukuenftigerTagIstGesperrt() {
        Calendar morgen = Calendar.getInstance();
        morgen.add(Calendar.DAY_OF_MONTH, 1);
        // Builds an adapter for tomorrow directly; its checkboxes must be disabled so a day ahead
        // cannot be completed.
        StdItemAdapter adapter = new StdItemAdapter(activity, db.getAllTasksForDay(morgen), morgen, db);
        assertFalse(adapter.getView(0, null, liste).findViewById(R.id.chk_task_completed).isEnabled());
    }
}
