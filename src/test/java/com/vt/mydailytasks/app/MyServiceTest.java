/*
 * Runs MyService the way the app would. A "set" start must schedule one exact alarm at 22:00
 * today. Replaying that alarm's intent must post a notification with the task title. After the
 * task is completed, a new "set" start must remove the alarm, and the replayed intent must post
 * nothing. The default time zone is changed for the test and restored afterwards.
 */
package com.vt.mydailytasks.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.vt.mydailytasks.app.data.DatabaseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    /**
     * Keeps the original default zone so the zone change does not carry over into other tests.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void zoneZurueck() {
        TimeZone.setDefault(zone);
    }

    void starte(Intent intent) {
        // Creates the service and delivers one start command with flags 0 and startId 1.
        Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void setztAlarmBenachrichtigtUndLoeschtNachErledigung() {
        // Zeitzone, in der es jetzt zwischen 10 und 11 Uhr ist: ein Alarm um 22:00 liegt heute noch vor uns
        int offset = 10 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // If the UTC hour is 14, the offset is -4 and the zone is "GMT-04:00". If the UTC hour is
        // 23, the offset -13 becomes 11, giving "GMT+11:00", where it is again 10 o'clock. %+03d
        // always writes a sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset < -12 ? offset + 24 : offset)));

        Application app = RuntimeEnvironment.getApplication();
        DatabaseHandler db = new DatabaseHandler(app);
        // 2200 encodes 22:00. The null last argument inserts a new row, and the returned row id is
        // the task id.
        int id = (int) db.insertTask("Blumen gießen", true, true, true, true, true, true, true, new Date(0), 2200, null);
        // Replays the service intent that the test expects the insert to have started, which sets
        // today's alarms.
        starte(shadowOf(app).getNextStartedService());

        ShadowAlarmManager alarme = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(1, alarme.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarme.getScheduledAlarms().get(0);
        Calendar c = Calendar.getInstance();
        Calendar zeit = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 22, 0);
        // The trigger time must be today's date in the local zone at 22:00.
        assertEquals(zeit.getTimeInMillis(), alarm.getTriggerAtMs());

        // The saved intent carries the task id. Starting the service with it acts as if the alarm
        // had fired.
        Intent faellig = shadowOf(alarm.operation).getSavedIntent();
        starte(faellig);
        ShadowNotificationManager nachrichten = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(1, nachrichten.size());
        assertEquals("Blumen gießen", nachrichten.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // Clears the notifications so the later count shows only new ones.
        app.getSystemService(NotificationManager.class).cancelAll();

        // A completion at today's midnight marks the task as done today, so the service no longer
        // treats it as open.
        db.insertCompletion(id, new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
        starte(shadowOf(app).getNextStartedService());
        // A task that is done gets -1 from the service, which cancels the alarm registered under
        // the task id.
        assertTrue(alarme.getScheduledAlarms().isEmpty());
        starte(faellig);
        // The task is no longer open, so the fired alarm posts nothing.
        assertEquals(0, nachrichten.size());
    }
}
