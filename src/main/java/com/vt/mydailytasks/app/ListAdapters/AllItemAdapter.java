/*
 * Binds each row of a task cursor to a list line that shows the task title, its formatted alarm
 * time or a no-alarm text, and seven weekday checkboxes. ResourceCursorAdapter inflates the
 * tasklist_line_layout_all row and calls bindView once per row, with the cursor already moved to
 * that row. The cursor must carry the id, title, alarm and all seven weekday columns, as the
 * all-tasks query selects them.
 */
package com.vt.mydailytasks.app.ListAdapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.vt.mydailytasks.app.R;
import com.vt.mydailytasks.app.data.DatabaseHandler;

public class AllItemAdapter extends ResourceCursorAdapter {

    public AllItemAdapter(Context context, Cursor cur) {
        // The base adapter takes over this cursor and positions it on each row before bindView
        // runs.
        super(context, R.layout.tasklist_line_layout_all, cur);
    }

    @Override
    public void bindView(View view, Context context, Cursor cur) {
        // Row views are recycled, so every bind must set every field; that is why both alarm
        // branches and all seven checkboxes always write a value.
        TextView taskName = (TextView) view.findViewById(R.id.taskNameListItem);
        TextView alarmTime = (TextView) view.findViewById(R.id.AlarmZeitListItem);
        CheckBox cbListCheckMo = (CheckBox) view.findViewById(R.id.checkBoxMo);
        CheckBox cbListCheckDi = (CheckBox) view.findViewById(R.id.checkBoxTu);
        CheckBox cbListCheckMi = (CheckBox) view.findViewById(R.id.checkBoxWe);
        CheckBox cbListCheckDo = (CheckBox) view.findViewById(R.id.checkBoxTh);
        CheckBox cbListCheckFr = (CheckBox) view.findViewById(R.id.checkBoxFr);
        CheckBox cbListCheckSa = (CheckBox) view.findViewById(R.id.checkBoxSa);
        CheckBox cbListCheckSo = (CheckBox) view.findViewById(R.id.checkBoxSo);

        // The task id is stored as the row's tag so a click on the row can tell which task it
        // shows without going back to the cursor.
        view.setTag(cur.getString(cur.getColumnIndex(DatabaseHandler.TASK_ID)));
        taskName.setText(cur.getString(cur.getColumnIndex(DatabaseHandler.TASK_TITLE)));

        String Uhrzeit = cur.getString(cur.getColumnIndex(DatabaseHandler.TASK_ALARMZEIT));
        // A null column or the stored value -1 means no alarm is set, so the no-alarm text is
        // shown instead.
        if (Uhrzeit != null && !Uhrzeit.equals("-1")) {

            // The alarm is stored as an integer HHMM without a leading zero: 1000 becomes "10:00"
            // and 943 becomes "09:43", 30 becomes "00:30" and 0 becomes "00:00".
            if(Uhrzeit.length() == 4)
                Uhrzeit = Uhrzeit.substring(0,2) + ":" + Uhrzeit.substring(2,4);
            else if(Uhrzeit.length() == 3)
                Uhrzeit = "0" + Uhrzeit.substring(0,1) + ":" + Uhrzeit.substring(1,3);
            else if(Uhrzeit.length() == 2)
                Uhrzeit = "00:" + Uhrzeit;
            else if(Uhrzeit.length() == 1)
                Uhrzeit = "00:0" + Uhrzeit;

            alarmTime.setText(context.getString(R.string.Alarm) + ": " + Uhrzeit);
        }
        else
            alarmTime.setText(context.getString(R.string.KeinAlarm));

        // A weekday column counts as active when it is greater than zero; the boolean flags are
        // stored as 1 or 0, so Monday = 1 checks the Monday box.
        cbListCheckMo.setChecked(cur.getInt(cur.getColumnIndex(DatabaseHandler.TASK_ACTIVE_MONTAGS)) > 0);
        cbListCheckDi.setChecked(cur.getInt(cur.getColumnIndex(DatabaseHandler.TASK_ACTIVE_DIENSTAGS)) > 0);
        cbListCheckMi.setChecked(cur.getInt(cur.getColumnIndex(DatabaseHandler.TASK_ACTIVE_MITTWOCHS)) > 0);
        cbListCheckDo.setChecked(cur.getInt(cur.getColumnIndex(DatabaseHandler.TASK_ACTIVE_DONNERSTAGS)) > 0);
        cbListCheckFr.setChecked(cur.getInt(cur.getColumnIndex(DatabaseHandler.TASK_ACTIVE_FREITAGS)) > 0);
        cbListCheckSa.setChecked(cur.getInt(cur.getColumnIndex(DatabaseHandler.TASK_ACTIVE_SAMSTAGS)) > 0);
        cbListCheckSo.setChecked(cur.getInt(cur.getColumnIndex(DatabaseHandler.TASK_ACTIVE_SONNTAGS)) > 0);
    }
}
