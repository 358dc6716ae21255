/*
 * Shows the tasks of one chosen day, each with its title, alarm time and a completion checkbox,
 * and writes ticks and unticks back to the database. bindView fills each recycled row and, for
 * today or past days, wires the checkbox to this adapter's onClick. onClick turns the shown day
 * into its midnight value, then inserts or deletes a completion row for that task and date.
 * Ticking the last open task of the day plays a sound and shows a toast. Unticking asks first and
 * re-ticks the box on No or cancel.
 */
package com.vt.mydailytasks.app.ListAdapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vt.mydailytasks.app.R;
import com.vt.mydailytasks.app.data.DatabaseHandler;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * ListAdapter für die Ansicht eines Tages mit Detailinfos
 */
public class StdItemAdapter extends ResourceCursorAdapter implements View.OnClickListener {

    /**
     * Taken once when the adapter is created, including the time of day, so every later future
     * check compares against that instant.
     */
    Calendar today = GregorianCalendar.getInstance();    // Aktuelles Datum
    Calendar actDate;
    DatabaseHandler dbHandler;
    Context context;

    /**
     * Konstruktor
     * @param context Activity context
     * @param cur Tasks für den Tag
     * @param date angezeigter Tag
     * @param db Instanz des Datenbank-Handlers
     */
    public StdItemAdapter(Context context, Cursor cur, Calendar date, DatabaseHandler db) {
        // The cursor rows are expected to carry the title, id, alarm time and completion date
        // columns, as the per-day query returns them.
        super(context, R.layout.tasklist_line_layout, cur);
        this.context = context;
        actDate = date;
        dbHandler = db;
    }

    /**
     * Methoden zum darstellen der Views
     * @param view View
     * @param context Activity context
     * @param cur Taks des aktuellen Tages
     */
    @Override
    public void bindView(View view, Context context, Cursor cur) {
        TextView taskName = (TextView) view.findViewById(R.id.taskNameListItem);
        TextView alarmZeit = (TextView) view.findViewById(R.id.AlarmZeitListItemStd);

        CheckBox cbTaskCompleted = (CheckBox) view.findViewById(R.id.chk_task_completed);
        taskName.setText(cur.getString(cur.getColumnIndex(DatabaseHandler.TASK_TITLE)));

        String Uhrzeit = cur.getString(cur.getColumnIndex(DatabaseHandler.TASK_ALARMZEIT));
        if (Uhrzeit != null && !Uhrzeit.equals("-1")) {
            if(Uhrzeit.length() == 4)
                Uhrzeit = Uhrzeit.substring(0,2) + ":" + Uhrzeit.substring(2,4);
            else if(Uhrzeit.length() == 3)
                Uhrzeit = "0" + Uhrzeit.substring(0,1) + ":" + Uhrzeit.substring(1,3);
            else if(Uhrzeit.length() == 2)
                Uhrzeit = "00:" + Uhrzeit;
            else if(Uhrzeit.length() == 1)
                Uhrzeit = "00:0" + Uhrzeit;

            alarmZeit.setText(Uhrzeit);
        }
        else
            alarmZeit.setText("");

        // Liegt der angezeigte Tag in der Zukunft, kann die Checkbox nicht angeklickt werden
        if (today.before(actDate)) {
            // The comparison uses full timestamps rather than dates, so a future day's checkbox
            // gets neither a tag nor a click listener.
            cbTaskCompleted.setEnabled(false);
        }
        else {
            // onClick only receives the view, so the task id rides on the checkbox tag.
            cbTaskCompleted.setTag(cur.getString(cur.getColumnIndex(DatabaseHandler.TASK_ID)));
            cbTaskCompleted.setOnClickListener(this);
        }
        view.setTag(cur.getString(cur.getColumnIndex(DatabaseHandler.TASK_ID)));

        // Als erledigt anzeigen, wenn Datum nicht leer ist.
        if (cur.getString(cur.getColumnIndex(DatabaseHandler.TC_DATE)) != null) {
            // The completion date is non-null only when the day query's join found a completion
            // row for this task on the shown day.
            cbTaskCompleted.setChecked(true);
        }
        else {
            cbTaskCompleted.setChecked(false);
        }
    }

    /**
     * OnClick: Erledigung eintragen bzw. vor dem Entfernen nachfragen
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // Rebuilds the shown day at 00:00 local time so the stored milliseconds match the value
        // the day query joins on; for example, 14:30 on a given day becomes that day's midnight.
        Calendar d = new GregorianCalendar(actDate.get(Calendar.YEAR), actDate.get(Calendar.MONTH), actDate.get(Calendar.DAY_OF_MONTH));
        final CheckBox cb = (CheckBox) view;
        final String id = cb.getTag().toString();
        if (cb.isChecked()) {
            // The insert happens first, so the check below already counts this task as done.
            dbHandler.insertCompletion(Integer.parseInt(id), d.getTime().getTime());
            // True when the day's task count equals the count of tasks that have a completion row
            // for that day.
            if(dbHandler.isAllFinishedForDay(d)) {
                // Yeah, Gong
                final MediaPlayer mp = MediaPlayer.create(context, R.raw.yeah);
                // The player is released once the sound finishes, so a new one is created on each
                // full completion.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mp.start();
                Toast.makeText(context, context.getString(R.string.allcompleted), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // The click has already cleared the box, so the row is deleted only after the user
            // confirms.
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.sicher))
                    .setMessage(context.getString(R.string.sicher_erledigt))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(context.getString(R.string.ja), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Deletes the rows for this task at the same midnight value that was
                            // used when the completion was inserted.
                            dbHandler.deleteCompletion(Integer.parseInt(id), d.getTime().getTime());
                        }
                    })
                    .setNegativeButton(context.getString(R.string.nein), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Nothing was deleted, so the box is ticked again to match the
                            // completion row that is still stored.
                            cb.setChecked(true);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            // Zurück oder Tippen neben den Dialog zählt wie "Nein"
                            cb.setChecked(true);
                        }
                    }).show();
        }

    }
}
