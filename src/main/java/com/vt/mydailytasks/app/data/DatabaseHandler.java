package com.vt.mydailytasks.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vt.mydailytasks.app.MyService;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Two tables. Tasks holds the weekday flags, the start date and the alarm time. TasksCompletion
 * holds one row per task and completed day. Task writes and insertCompletion also call
 * SetNotifications.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Tabelle und DB
    private static final String TASKS_TABLE = "Tasks";
    /**
     * Datum holds local midnight of the completed day in milliseconds. Lookups compare it for
     * exact equality.
     */
    private static final String TC_TABLE = "TasksCompletion";

    public static final String DB_NAME = "MyDailyTasks.DB";
    /**
     * Raising this triggers onUpgrade, which does nothing, so a changed schema is not applied to
     * an existing database.
     */
    private static final int DB_VERSION = 9;
    private Context context;

    // Tabellenspalten
    public static final String TASK_ID = "_id";
    public static final String TASK_TITLE = "Title";
    public static final String TASK_ACTIVE_MONTAGS = "Montags";
    public static final String TASK_ACTIVE_DIENSTAGS = "Dienstags";
    public static final String TASK_ACTIVE_MITTWOCHS = "Mittwochs";
    public static final String TASK_ACTIVE_DONNERSTAGS = "Donnerstags";
    public static final String TASK_ACTIVE_FREITAGS = "Freitags";
    public static final String TASK_ACTIVE_SAMSTAGS = "Samstags";
    public static final String TASK_ACTIVE_SONNTAGS = "Sonntags";
    public static final String TASK_STARTDATE = "Startdatum";
    public static final String TASK_ALARMZEIT = "Alarmzeit";

    /**
     * Same column name as TASK_ID, so joins must qualify it with the table name.
     */
    public static final String TC_ID = "_id";
    public static final String TC_TASK_ID = "Tasks_id";
    public static final String TC_DATE = "Datum";


    /**
     * constructor
     * @param context activity context
     */
    public DatabaseHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Methode um Tabelle in der DB zu erstellen
     * @param db Instanz der SQLIteDatenbank
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Weekday flags are 0/1 integers. Startdatum is milliseconds since the epoch. Alarmzeit is
        // an HHMM integer, and the adapters read -1 as no alarm.
        String createDB = "CREATE TABLE " + TASKS_TABLE + "(" + TASK_ID +
                " INTEGER PRIMARY KEY, " + TASK_TITLE + " TEXT, " + TASK_ACTIVE_MONTAGS +
                " INTEGER, " + TASK_ACTIVE_DIENSTAGS + " INTEGER, " + TASK_ACTIVE_MITTWOCHS +
                " INTEGER, " + TASK_ACTIVE_DONNERSTAGS + " INTEGER, " + TASK_ACTIVE_FREITAGS +
                " INTEGER, " + TASK_ACTIVE_SAMSTAGS + " INTEGER, " + TASK_ACTIVE_SONNTAGS +
                " INTEGER, " + TASK_STARTDATE + " INTEGER, " +
                TASK_ALARMZEIT + " INTEGER )";

        // Errors are only logged. A failed create leaves the table missing, and later queries
        // fail.
        try {
            db.execSQL(createDB);
        }
        catch (Exception ex) {
            Log.d("VTLOG Create Table Tasks =", ex.getMessage());
        }

        // Tabelle für Completion wenn eine Task erledigt wurde
        createDB = "CREATE TABLE " + TC_TABLE + "(" +
                TC_ID + " INTEGER PRIMARY KEY, " + TC_TASK_ID  + " INTEGER, " + TC_DATE +
                " INTEGER, FOREIGN KEY(" + TC_TASK_ID + ") REFERENCES " +
                TASKS_TABLE + "(" + TASK_ID + "))";
        try {
            db.execSQL(createDB);
        }
        catch (Exception ex) {
            Log.d("VTLOG Create Table TasksCompletion =", ex.getMessage());
        }
    }

    /**
     * Versionswechsel der Datenbank: keine Migration
     * @param db Instanz der DB
     * @param oldVersion alte Version
     * @param newVersion neue Version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Eintrag in TasksCompletion Tabelle löschen
     * @param taskID TaskID
     * @param date Datum
     * @return Anzahl gelöschter Zeilen, -1 bei Fehler
     */
    public long deleteCompletion(int taskID, long date) {
        long ret = -1;
        // Matches only rows whose Datum equals date exactly. Any other time of day deletes nothing
        // and returns 0. Duplicate rows for the same day are all removed.
        String where =  TC_DATE + " = " + date + " AND " + TC_TASK_ID + " = " + taskID;
        try {
            ret = this.getWritableDatabase().delete(TC_TABLE, where, null);
        }
        catch (Exception ex) {
            Log.d("VTLOG deleteCompletion=", ex.getMessage());
        }
        return ret;
    }

    /**
     * Task aus Tasks Tabelle löschen
     * @param taskID TaskID
     * @return Anzahl gelöschter Completion-Einträge, -1 bei Fehler
     */
    public long deleteTask(int taskID) {
        long ret = -1;
        String where =  TASK_ID + " = " + taskID;
        try {
            // The task row is deleted first, then its completions. The return value counts
            // completion rows, not task rows.
            this.getWritableDatabase().delete(TASKS_TABLE, where, null);
            where =  TC_TASK_ID + " = " + taskID;
            ret = this.getWritableDatabase().delete(TC_TABLE, where, null);
            SetNotifications();
        }
        catch (Exception ex) {
            Log.d("VTLOG deleteTask=", ex.getMessage());
        }
        return ret;
    }

    /**
     * Task in TasksCompletion eintragen
     * @param taskID TaskID
     * @param date Datum
     * @return ID der neuen Zeile, -1 bei Fehler
     */
    public long insertCompletion(int taskID, long date) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TC_TASK_ID, taskID);
        initialValues.put(TC_DATE, date);
        long ret = -1;
        try {
            // No uniqueness on task and date, so a second insert for the same day adds another
            // row.
            ret = this.getWritableDatabase().insert(TC_TABLE, null, initialValues);
            SetNotifications();
        }
        catch (Exception ex) {
            Log.d("VTLOG insertCompletion=", ex.getMessage());
        }
        return ret;
    }

    /**
     * Task in Tasks Tabelle eintragen
     *
     * @param taskName Titel der Task
     * @param Tag_mo   Montags aktiv?
     * @param Tag_di   Dienstags aktiv?
     * @param Tag_mi   Miitwochs aktiv?
     * @param Tag_do   Donnerstags aktiv?
     * @param Tag_fr   Freitags aktiv?
     * @param Tag_sa   Samstags aktiv?
     * @param Tag_so   Sonntags aktiv?
     * @param startdatum Startdatum der Task
     * @param AlarmZeit Alarmzeit der Task
     * @param id       ID für Update
     * @return ID der neuen Zeile bzw. Anzahl aktualisierter Zeilen, -1 bei Fehler
     */
    public long insertTask(String taskName, Boolean Tag_mo, Boolean Tag_di, Boolean Tag_mi, Boolean Tag_do,
                           Boolean Tag_fr, Boolean Tag_sa, Boolean Tag_so, Date startdatum, int AlarmZeit, String id) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(TASK_TITLE, taskName);
        // ContentValues stores a Boolean as 1 or 0, which the "= 1" filters rely on. A null flag
        // is stored as NULL and never matches.
        initialValues.put(TASK_ACTIVE_MONTAGS, Tag_mo);
        initialValues.put(TASK_ACTIVE_DIENSTAGS, Tag_di);
        initialValues.put(TASK_ACTIVE_MITTWOCHS, Tag_mi);
        initialValues.put(TASK_ACTIVE_DONNERSTAGS, Tag_do);
        initialValues.put(TASK_ACTIVE_FREITAGS, Tag_fr);
        initialValues.put(TASK_ACTIVE_SAMSTAGS, Tag_sa);
        initialValues.put(TASK_ACTIVE_SONNTAGS, Tag_so);
        // startdatum must not be null. It is compared with <= against the queried day's time.
        initialValues.put(TASK_STARTDATE, startdatum.getTime());
        initialValues.put(TASK_ALARMZEIT, AlarmZeit);

        long retValue = -1;

        // A null id inserts and returns the new row id. Otherwise the row with that _id is updated
        // and the row count is returned, which is 0 for an unknown id.
        if (id == null) {
            try {
                retValue = this.getWritableDatabase().insert(TASKS_TABLE, null, initialValues);
            }
            catch (Exception ex) {
                Log.d("VTLOG insertTask=", ex.getMessage());
            }
        }
        else {
            try {
                retValue = this.getWritableDatabase().update(TASKS_TABLE, initialValues, TASK_ID + " = ?", new String[]{id});
            }
            catch (Exception ex) {
                try {
                    Log.d("VTLOG update Task =", ex.getMessage());
                }
                catch (Exception logEx) {
                    Log.d("VTLOG insertTask=", logEx.getMessage());
                }
            }
        }

        // Runs even when the insert or update failed.
        SetNotifications();
        return retValue;
    }

    /**
     * Alle Tasks abrufen
     * @return Cursor
     */
    public Cursor getAllTasks() {
        Cursor c = this.getReadableDatabase().query(false, TASKS_TABLE,
                new String[]
                        {
                                TASK_ID,
                                TASK_TITLE,
                                TASK_STARTDATE,
                                TASK_ACTIVE_MONTAGS,
                                TASK_ACTIVE_DIENSTAGS,
                                TASK_ACTIVE_MITTWOCHS,
                                TASK_ACTIVE_DONNERSTAGS,
                                TASK_ACTIVE_FREITAGS,
                                TASK_ACTIVE_SAMSTAGS,
                                TASK_ACTIVE_SONNTAGS,
                                TASK_ALARMZEIT
                        },
                null,
                null,
                null,
                null,
                null,
                null);

        // On an empty result the cursor stays before the first row and getCount() is 0.
        if (c != null)
            c.moveToFirst();

        return c;
    }

    /**
     * Alle Tasks für einen Tag abrufen
     * @param datum Datum
     * @return Cursor
     */
    public Cursor getAllTasksForDay(Calendar datum) {
        return getAllTasksForDay(datum, false);
    }

    /**
     * Prüfen ob alle Tasks eines Tages bestätigt wurden
     * @param datum Datum
     * @return true, wenn alle Tasks des Tages erledigt sind
     */
    public Boolean isAllFinishedForDay(Calendar datum) {
        // Equal counts mean every task scheduled for the day has a completion. A day with no tasks
        // gives 0 == 0 and counts as finished.
        Cursor all = getAllTasksForDay(datum, false);
        Cursor fertig = getAllTasksForDay(datum, true);

        boolean allesErledigt = all.getCount() == fertig.getCount();
        all.close();
        fertig.close();
        return allesErledigt;
    }


    /**
     * Eine Task anhand der ID zurückgeben lassen
     * @param id TaskID
     * @return Cursor
     */
    public Cursor getSingleTaskById(String id) {
        Cursor c = null;
        try {
            // The id is bound as a parameter. The cursor is moved to the first row so callers can
            // read it directly.
            c = this.getReadableDatabase().rawQuery("SELECT * FROM " + TASKS_TABLE + " WHERE " + TASK_ID + " = ?", new String[]{id});
            if (c != null)
                c.moveToFirst();
        }
        catch (Exception ex) {
            Log.d("VTLOG getSingleTaskById=", ex.getMessage());
        }

        return c;
    }

    /**
     * Alle Tasks für einen Tag zurückgeben. OnlyFinished = true um nur die Erledigten zu bekommen
     *
     * @param datum        Der Tag
     * @param onlyFinished Nur angekreissete Tasks bekommen ja / nein
     * @return Cursor mit den Tasks
     */
    private Cursor getAllTasksForDay(Calendar datum, Boolean onlyFinished) {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        int weekday = datum.get(Calendar.DAY_OF_WEEK);
        String where = null;

        // where Bedingung für den Tag je nach Wochentag setzen
        switch (weekday) {
            case Calendar.SUNDAY:
                where = TASK_ACTIVE_SONNTAGS + " = 1"; //Sonntag
                break;
            case Calendar.MONDAY:
                where = TASK_ACTIVE_MONTAGS + " = 1";
                break;
            case Calendar.TUESDAY:
                where = TASK_ACTIVE_DIENSTAGS + " = 1";
                break;
            case Calendar.WEDNESDAY:
                where = TASK_ACTIVE_MITTWOCHS + " = 1";
                break;
            case Calendar.THURSDAY:
                where = TASK_ACTIVE_DONNERSTAGS + " = 1";
                break;
            case Calendar.FRIDAY:
                where = TASK_ACTIVE_FREITAGS + " = 1";
                break;
            case Calendar.SATURDAY:
                where = TASK_ACTIVE_SAMSTAGS + " = 1";  //Samstag
                break;
        }

        where += " AND " + TASK_STARTDATE + " <= " + datum.getTime().getTime();

        // Local midnight of datum. It must equal the value StdItemAdapter passes to
        // insertCompletion, otherwise completions are not found.
        Calendar cal = new GregorianCalendar(datum.get(Calendar.YEAR), datum.get(Calendar.MONTH), datum.get(Calendar.DAY_OF_MONTH));
        String select = "SELECT " + TASKS_TABLE + "." + TASK_TITLE + ", " + TASKS_TABLE + "." + TASK_ID + ", " + TASKS_TABLE + "." + TASK_ALARMZEIT + ", " + TC_TABLE +   "." + TC_DATE + " FROM " + TASKS_TABLE + " ";

        // INNER keeps only completed tasks. LEFT OUTER keeps all tasks and leaves Datum null for
        // open ones.
        if (onlyFinished) select += "INNER";
        else select += "LEFT OUTER";
        select += " JOIN " + TC_TABLE;
        select += " ON " + TASKS_TABLE + "." + TASK_ID + " = " + TC_TABLE + "." + TC_TASK_ID + " AND " + TC_TABLE + "." + TC_DATE + " = " + cal.getTime().getTime();
        // The HHMM integer sorts chronologically, so 943 comes before 1000, and -1 comes first.
        select += " WHERE " + where + " ORDER BY " + TASKS_TABLE + "." + TASK_ALARMZEIT;

        Cursor c = null;

        try {
            c = this.getReadableDatabase().rawQuery(select, null);
            if (c != null)
                c.moveToFirst();
        }
        catch (Exception ex) {
            Log.d("VTLOG getAllTasksForDay=", ex.getMessage());
        }
        return c;
    }

    /**
     * Setzen der Benachrichtigungen
     */
    public void SetNotifications() {
        try {
            // Exceptions are only logged, so a failed service start never aborts the database
            // write that called this.
            Intent i = new Intent(context, MyService.class);
            i.putExtra("set", "");
            context.startService(i);
        }
        catch (Exception ex){
            Log.d("VTLOG SetNotifications=", ex.getMessage());
        }
    }
}
