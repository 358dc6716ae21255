package com.vt.mydailytasks.app;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;

import com.vt.mydailytasks.app.data.DatabaseHandler;
import com.vt.mydailytasks.app.data.MyDateHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Setzt mit dem Extra "set" die Alarme der heutigen Tasks. Mit einer Task-ID (der Alarm ist
 * fällig) wird eine Benachrichtigung gezeigt, wenn die Task heute noch offen ist.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Calendar jetzt = GregorianCalendar.getInstance();
        Cursor c = new DatabaseHandler(this).getAllTasksForDay(jetzt);

        if (intent != null && c != null && c.getCount() > 0) {
            do {
                int id = c.getInt(c.getColumnIndex(DatabaseHandler.TASK_ID));
                int alarm = c.getInt(c.getColumnIndex(DatabaseHandler.TASK_ALARMZEIT));
                // Datum ist null, solange die Task heute nicht erledigt ist
                boolean offen = c.isNull(c.getColumnIndex(DatabaseHandler.TC_DATE));

                if (intent.hasExtra("set")) {
                    Calendar zeit = new GregorianCalendar(jetzt.get(Calendar.YEAR), jetzt.get(Calendar.MONTH),
                            jetzt.get(Calendar.DAY_OF_MONTH), MyDateHelper.getHoursFromAlarmZeit(alarm),
                            MyDateHelper.getMinutesFromAlarmZeit(alarm));
                    setAlarm(id, alarm != -1 && offen && zeit.after(jetzt) ? zeit.getTimeInMillis() : -1);
                }
                else if (offen && intent.getIntExtra(DatabaseHandler.TASK_ID, -1) == id) {
                    Notification n = new Notification.Builder(this)
                            .setSmallIcon(android.R.drawable.ic_popup_reminder)
                            .setContentTitle(c.getString(c.getColumnIndex(DatabaseHandler.TASK_TITLE)))
                            .build();
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, n);
                }
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();

        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Alarm einer Task setzen bzw. bei zeit = -1 löschen. Der Request-Code ist die Task-ID, so
     * ersetzt ein neuer Alarm den alten.
     * @param id TaskID
     * @param zeit Zeitpunkt in Millisekunden
     */
    private void setAlarm(int id, long zeit) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this, MyService.class);
        i.putExtra(DatabaseHandler.TASK_ID, id);
        PendingIntent pi = PendingIntent.getService(this, id, i, PendingIntent.FLAG_UPDATE_CURRENT);

        if (zeit == -1)
            am.cancel(pi);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, zeit, pi);
        else
            am.set(AlarmManager.RTC_WAKEUP, zeit, pi);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
