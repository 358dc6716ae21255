/*
 * Checks MainActivity right after launch. It must start the service with the "set" extra. The
 * today list must hold only the task active on the current weekday, and the all list must show
 * both tasks with their alarm text and read-only weekday checkboxes.
 */
package com.vt.mydailytasks.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.vt.mydailytasks.app.data.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Wochentag-Checkboxen nach Calendar.DAY_OF_WEEK - 1 (Sonntag zuerst) */
    static final int[] TAGE = {R.id.checkBoxSo, R.id.checkBoxMo, R.id.checkBoxTu, R.id.checkBoxWe,
            R.id.checkBoxTh, R.id.checkBoxFr, R.id.checkBoxSa};

    @Test
    public void zeigtHeutigeUndAlleTasks() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        int heute = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // "Heute" nur am heutigen Wochentag, "Sonst" an allen anderen Tagen
        db.insertTask("Heute", heute == 2, heute == 3, heute == 4, heute == 5, heute == 6, heute == 7, heute == 1,
                new Date(0), 943, null);
        // Alarm -1 means no alarm and is shown as the KeinAlarm text.
        db.insertTask("Sonst", heute != 2, heute != 3, heute != 4, heute != 5, heute != 6, heute != 7, heute != 1,
                new Date(0), -1, null);

        // Clears the earlier service starts, so the next started service is the one triggered by
        // launching the activity.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Beim Öffnen werden die Alarme des Tages gesetzt
        assertTrue(shadowOf(activity).getNextStartedService().hasExtra("set"));

        ListView tag = activity.findViewById(R.id.listHeute);
        assertEquals(1, tag.getAdapter().getCount());
        View zeile = tag.getAdapter().getView(0, null, tag);
        assertEquals("Heute", ((TextView) zeile.findViewById(R.id.taskNameListItem)).getText().toString());
        // The stored 943 is shown as 09:43.
        assertEquals("09:43", ((TextView) zeile.findViewById(R.id.AlarmZeitListItemStd)).getText().toString());

        ListView alle = activity.findViewById(R.id.listAlle);
        assertEquals(2, alle.getAdapter().getCount());
        String[] alarm = {"Alarm: 09:43", activity.getString(R.string.KeinAlarm)};
        for (int pos = 0; pos < 2; pos++) {
            zeile = alle.getAdapter().getView(pos, null, alle);
            assertEquals(alarm[pos], ((TextView) zeile.findViewById(R.id.AlarmZeitListItem)).getText().toString());
            for (int t = 0; t < 7; t++) {
                CheckBox cb = zeile.findViewById(TAGE[t]);
                // Checkbox t stands for DAY_OF_WEEK t + 1. Row 0 has only the box at heute - 1
                // ticked, and row 1 has every other box ticked. On a Wednesday, only t = 3 is
                // ticked in row 0.
                assertEquals((t == heute - 1) == (pos == 0), cb.isChecked());
                // The weekday boxes in the all list only display the days and cannot be clicked.
                assertFalse(cb.isClickable());
            }
        }
    }
}
