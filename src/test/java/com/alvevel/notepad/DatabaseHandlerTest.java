/*
 * Exercises DatabaseHandler directly against the per-test database that AppTest sets up: how notes
 * and diaries are split and ordered, how the options row survives a dropped singleton, what a
 * schema version change does, and how reminders attach to notes. freshProcess is called mid-test
 * to clear the cached Options, so the next getOptions reads the stored row.
 */
package com.alvevel.notepad;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseHandlerTest extends AppTest {
    @Test
    public void notesAndDiariesAreSplitNewestFirst() {
        assertEquals(0, db.getAllNotes().length);
        assertEquals(0, db.getAllDiaries().length);
        // The last-modified texts are month-day-year, and the expected order a, b, c, d is by
        // time: 12-31-2025 ends up last, though a descending text sort would put it first.
        touch(addNote("b", true), "05-02-2026 10:00");
        touch(addNote("a", true), "05-02-2026 10:01");
        touch(addNote("c", true), "04-30-2026 23:59");
        touch(addNote("d", true), "12-31-2025 23:59");
        touch(addNote("note", false), "05-03-2026 10:00");
        Note[] diaries = db.getAllDiaries();
        assertEquals(4, diaries.length);
        assertEquals("a", diaries[0].title);
        assertEquals("b", diaries[1].title);
        assertEquals("c", diaries[2].title);
        assertEquals("d", diaries[3].title);
        assertTrue(diaries[0].is_diary);
        assertEquals(1, db.getAllNotes().length);
        assertFalse(db.getAllNotes()[0].is_diary);
    }

    @Test
    public void optionsRowRoundTrip() throws Exception {
        Options options = db.getOptions();
        options.password = "pw";
        options.is_locked = true;
        options.night_mode = false;
        options.auto_night_mode = true;
        options.auto_start = 61;
        options.auto_end = 62;
        options.size = 30;
        options.auto_tts = true;
        options.tabPosition = 2;
        db.setOptions();
        // Clears the cached singleton and reopens the handler, so every value below has to come
        // back from the stored row.
        freshProcess();
        options = db.getOptions();
        assertEquals("pw", options.password);
        assertTrue(options.is_locked);
        assertFalse(options.night_mode);
        assertTrue(options.auto_night_mode);
        assertEquals(61, options.auto_start);
        assertEquals(62, options.auto_end);
        assertEquals(30, options.size);
        assertTrue(options.auto_tts);
        assertEquals(2, options.tabPosition);
    }

    @Test
    public void aNewDatabaseVersionRebuildsTheTables() {
        addNote("old", false);
        // Stamping the file with version 2 makes the next DatabaseHandler see a version other than
        // its own; the test expects the tables rebuilt, with no notes and the options back at the
        // default password.
        db.getWritableDatabase().setVersion(2);
        db.close();
        db = new DatabaseHandler(app);
        assertEquals(0, db.getAllNotes().length);
        assertEquals("1234", db.getOptions().password);
    }

    static Reminder reminder(int note, int hour) {
        Reminder reminder = new Reminder(note);
        reminder.calendar.set(Calendar.HOUR_OF_DAY, hour);
        return reminder;
    }

    @Test
    public void oneReminderANoteRemovedWithItsNote() {
        int first = addNote("first", false);
        int second = addNote("second", false);
        db.add_reminder(reminder(first, 7));
        // A second reminder for the same note replaces the first: only two rows remain, and
        // first's reads hour 9, not 7.
        db.add_reminder(reminder(first, 9));
        db.add_reminder(reminder(second, 10));
        assertEquals(2, db.getAllReminders().length);
        assertEquals(9, db.get_reminder(first).calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(db.get_reminder(first).id, db.getNote(first).reminder.id);

        db.deleteNote(first);
        assertNull(db.get_reminder(first));
        assertEquals(1, db.getAllReminders().length);
        assertEquals(second, db.getAllReminders()[0].note_id);
    }

    @Test
    public void aDiaryNeverHasAReminder() {
        Note diary = new Note("d", true, false);
        diary.reminder = new Reminder(1);
        assertFalse(diary.has_reminder());
        Note note = new Note("n", false, false);
        assertFalse(note.has_reminder());
        note.reminder = new Reminder(1);
        assertTrue(note.has_reminder());
    }
}
