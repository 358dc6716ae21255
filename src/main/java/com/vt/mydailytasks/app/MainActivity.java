package com.vt.mydailytasks.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.vt.mydailytasks.app.ListAdapters.AllItemAdapter;
import com.vt.mydailytasks.app.ListAdapters.StdItemAdapter;
import com.vt.mydailytasks.app.data.DatabaseHandler;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Startansicht: oben die Tasks des heutigen Tages zum Abhaken, unten alle Tasks
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DatabaseHandler db = new DatabaseHandler(this);
        Calendar today = GregorianCalendar.getInstance();
        ((ListView) findViewById(R.id.listHeute)).setAdapter(new StdItemAdapter(this, db.getAllTasksForDay(today), today, db));
        ((ListView) findViewById(R.id.listAlle)).setAdapter(new AllItemAdapter(this, db.getAllTasks()));

        // Alarme des Tages beim Öffnen der App setzen
        db.SetNotifications();
    }
}
