/*
 * Sets reminders through the notes screen's schedule button and its date and time pickers. It
 * checks the stored reminder row, the AlarmManager entry, and removal through the already_have_one
 * dialog. It also checks what a fired alarm does: the row goes and a notification is posted, and
 * tapping the notification opens the note in write_activity, asking for the password when the note
 * is locked.
 */
package com.alvevel.notepad;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTest {
    /** The schedule button, then the date and the time pickers, as a user sets a reminder. */
    static void schedule(Notes_Activity notes, int id, Calendar at) {
        notes.findViewById(id + 5000).performClick();
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.getDatePicker().updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the date shows the time picker, which is the latest dialog once the looper has
        // idled.
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static Calendar tomorrowAt(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the expected time matches the values truncated to
        // whole seconds below.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    @Test
    public void scheduleButtonSetsAReminderAndItsAlarmAndCanDeleteIt() {
        int id = addNote("call mum", false);
        int diary = addNote("diary", true);
        Notes_Activity notes = openNotes().get();
        Calendar at = tomorrowAt(9, 45);
        schedule(notes, id, at);
        // The stored time and the alarm trigger are both cut to whole seconds before comparing, so
        // leftover milliseconds can't fail the check.
        assertEquals(at.getTimeInMillis(), db.get_reminder(id).calendar.getTimeInMillis() / 1000 * 1000);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(at.getTimeInMillis(), scheduled.get(0).getTriggerAtMs() / 1000 * 1000);

        notes.findViewById(id + 5000).performClick();
        // A note that already has a reminder shows already_have_one instead of the pickers; its
        // negative button deletes the reminder and cancels the alarm.
        assertEquals(notes.getString(R.string.already_have_one), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(db.get_reminder(id));
        assertEquals(0, alarms().getScheduledAlarms().size());

        NotesActivityTest.selectTab(notes, 1);
        // Diary rows hide their schedule button.
        assertEquals(View.GONE, notes.findViewById(diary + 5000).getVisibility());
    }

    @Test
    public void firedReminderIsRemovedAndNotifiesAndOpensTheNoteLocked() {
        int id = addNote("dentist", false);
        Notes_Activity notes = openNotes().get();
        lock(id);
        schedule(notes, id, tomorrowAt(8, 0));

        // Firing the alarm removes the reminder and posts one notification titled with the note's
        // title. The notification's intent stack starts with Notes_Activity and ends with the
        // editor, which carries the note id and the lock flag.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        assertNull(db.get_reminder(id));
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("dentist", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent[] tap = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        Intent open = tap[tap.length - 1];
        assertEquals(write_activity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra(app.getString(R.string.note), -1));
        assertTrue(open.getBooleanExtra(app.getString(R.string.lock), false));
        assertEquals(Notes_Activity.class.getName(), tap[0].getComponent().getClassName());

        write_activity editor = Robolectric.buildActivity(write_activity.class, open).setup().get();
        // With the lock flag set, the editor asks for the password. 4321 finishes it, while 1234
        // keeps it open and shuts down the TextToSpeech it held before the answer.
        ok("4321");
        assertTrue(editor.isFinishing());
        editor = Robolectric.buildActivity(write_activity.class, open).setup().get();
        TextToSpeech first = editor.tts;
        ok("1234");
        assertFalse(editor.isFinishing());
        assertTrue(shadowOf(first).isShutdown());
    }
}
