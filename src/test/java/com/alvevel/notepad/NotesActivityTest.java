/*
 * Drives Notes_Activity through its real views. Tabs 0 and 1 list notes and diaries, and tab 2
 * holds the settings layout. The tests reach each row's buttons by view id, the note id plus an
 * offset: 3000 lock, 4000 delete, 6000 row, 7000 edit. Most actions open an AlertDialog that
 * AppTest.ok fills and confirms, and results are checked both on screen and in the database.
 * freshProcess between steps shows which state outlives the Options singleton.
 */
package com.alvevel.notepad;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotesActivityTest extends AppTest {
    /**
     * Reads the title from the NoteView in the first cell of each table row, in display order.
     */
    static List<String> titles(Notes_Activity notes) {
        TableLayout table = notes.findViewById(R.id.table);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            titles.add(((NoteView) ((TableRow) table.getChildAt(i)).getChildAt(0)).title.getText().toString());
        return titles;
    }

    /**
     * idle then runs any work the selection posted to the main looper, so the list or the settings
     * are in place before the caller reads them.
     */
    static void selectTab(Notes_Activity notes, int position) {
        ((TabLayout) notes.findViewById(R.id.tab)).getTabAt(position).select();
        idle();
    }

    @Test
    public void listsNotesNewestFirstApartFromDiariesAndReopensTheLastTab() throws Exception {
        touch(addNote("older", false), "03-01-2026 09:00");
        touch(addNote("newer", false), "03-02-2026 09:00");
        touch(addNote("my diary", true), "03-03-2026 09:00");
        // Both plain notes show, newer first by last-modified text, and the diary stays off tab 0.
        Notes_Activity notes = openNotes().get();
        assertEquals(Arrays.asList("newer", "older"), titles(notes));
        NoteView row = (NoteView) ((TableRow) ((TableLayout) notes.findViewById(R.id.table)).getChildAt(0)).getChildAt(0);
        assertEquals("03-02-2026 09:00", row.modified.getText().toString());
        selectTab(notes, 1);
        assertEquals(Arrays.asList("my diary"), titles(notes));

        // After the singleton is dropped, the screen reopens on tab 1, so the last selected tab is
        // read back from the stored options.
        freshProcess();
        assertEquals(Arrays.asList("my diary"), titles(openNotes().get()));
    }

    @Test
    public void plusAddsANoteOrADiary() {
        Notes_Activity notes = openNotes().get();
        notes.findViewById(R.id.floating_plus).performClick();
        // An empty title is refused with title_too_short and adds nothing.
        ok("");
        assertEquals(notes.getString(R.string.title_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllNotes().length);

        notes.findViewById(R.id.floating_plus).performClick();
        ok("Groceries");
        assertEquals(Arrays.asList("Groceries"), titles(notes));

        notes.findViewById(R.id.floating_plus).performClick();
        ((RadioButton) dialog().findViewById(R.id.radio_diary)).setChecked(true);
        String title = ((EditText) dialog().findViewById(R.id.editText)).getText().toString();
        assertTrue(title, title.startsWith("Diary of "));
        ok(null);
        assertEquals(1, ((TabLayout) notes.findViewById(R.id.tab)).getSelectedTabPosition());
        assertEquals(Arrays.asList(title), titles(notes));
        assertEquals(1, db.getAllNotes().length);
    }

    @Test
    public void editButtonRenames() {
        int id = addNote("draft", false);
        Notes_Activity notes = openNotes().get();
        // The edit dialog opens with the current title filled in, and an empty title is refused
        // the same way as when adding.
        notes.findViewById(id + 7000).performClick();
        assertEquals("draft", ((EditText) dialog().findViewById(R.id.editText)).getText().toString());
        ok("");
        assertEquals(notes.getString(R.string.title_too_short), ShadowToast.getTextOfLatestToast());
        notes.findViewById(id + 7000).performClick();
        ok("final");
        assertEquals("final", db.getNote(id).title);
        assertEquals(Arrays.asList("final"), titles(notes));
    }

    @Test
    public void deleteButtonAsksAndALockedNoteWantsThePassword() {
        int plain = addNote("plain", false);
        int locked = addNote("secret", false);
        lock(locked);
        Notes_Activity notes = openNotes().get();
        // Both notes get reminders first, so the final checks show that deleting a note also drops
        // its reminder row and cancels its alarm.
        ReminderTest.schedule(notes, plain, ReminderTest.tomorrowAt(9, 0));
        ReminderTest.schedule(notes, locked, ReminderTest.tomorrowAt(10, 0));

        notes.findViewById(plain + 4000).performClick();
        assertEquals(notes.getString(R.string.delete_note), shadowOf(dialog()).getMessage().toString());
        ok(null);
        assertEquals(Arrays.asList("secret"), titles(notes));

        // A locked note asks twice: the first ok confirms the delete and the second answers the
        // password dialog. 4321 is refused, and the note stays.
        notes.findViewById(locked + 4000).performClick();
        ok(null);
        ok("4321");
        assertEquals(notes.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getAllNotes().length);
        notes.findViewById(locked + 4000).performClick();
        ok(null);
        ok("1234");
        assertEquals(0, titles(notes).size());
        assertEquals(0, db.getAllReminders().length);
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void lockButtonFlipsTheLockBehindThePassword() {
        int id = addNote("note", false);
        Notes_Activity notes = openNotes().get();
        View lock = notes.findViewById(id + 3000);
        // The lock view's background drawable shows the state: unlocked before, locked once the
        // password is accepted.
        assertEquals(R.drawable.unlocked, shadowOf(lock.getBackground()).getCreatedFromResId());
        lock.performClick();
        // An empty entry and 4321 both count as wrong passwords, and the note stays unlocked until
        // 1234 is entered.
        ok("");
        assertEquals(notes.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        lock.performClick();
        ok("4321");
        assertFalse(db.getNote(id).is_locked);
        lock.performClick();
        ok("1234");
        assertTrue(db.getNote(id).is_locked);
        assertEquals(R.drawable.locked, shadowOf(lock.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tappingARowOpensTheEditorAndALockedOneAsksFirst() {
        int id = addNote("note", false);
        Notes_Activity notes = openNotes().get();
        notes.findViewById(id + 6000).performClick();
        Intent intent = shadowOf(notes).getNextStartedActivity();
        assertEquals(write_activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra(notes.getString(R.string.note), -1));

        lock(id);
        // Once locked, the row asks for the password before starting the editor, which gets the
        // note id under the R.string.note key.
        notes.findViewById(id + 6000).performClick();
        ok("4321");
        assertNull(shadowOf(notes).getNextStartedActivity());
        notes.findViewById(id + 6000).performClick();
        ok("1234");
        assertEquals(id, shadowOf(notes).getNextStartedActivity().getIntExtra(notes.getString(R.string.note), -1));
    }

    @Test
    public void appLockSwitchIsBehindThePasswordAndAnEmptyPasswordFallsBack() throws Exception {
        Notes_Activity notes = openNotes().get();
        selectTab(notes, 2);
        // inflated is the settings layout shown in tab 2; the test reads it again after
        // reselecting the tab rather than keeping an older reference.
        Options_layout settings = notes.inflated;

        settings.passwordSwitch.performClick();
        ok("4321");
        assertFalse(settings.passwordSwitch.isChecked());
        settings.passwordSwitch.performClick();
        ok("1234");
        assertTrue(settings.passwordSwitch.isChecked());
        assertEquals("1234", settings.password.getText().toString());
        settings.password.setText("");
        selectTab(notes, 0);
        assertEquals(notes.getString(R.string.short_password), ShadowToast.getTextOfLatestToast());

        selectTab(notes, 2);
        // This password is typed without leaving the tab, yet after the singleton is dropped the
        // stored row holds it with app lock on, so a change to the field is stored without any tab
        // switch.
        notes.inflated.password.setText("abcd");
        freshProcess();
        Options options = db.getOptions();
        assertTrue(options.is_locked);
        assertEquals("abcd", options.password);
    }

    @Test
    public void nightHoursFontSizeAndReadAloudAreStored() throws Exception {
        ActivityController<Notes_Activity> controller = openNotes();
        Notes_Activity notes = controller.get();
        selectTab(notes, 2);
        Options_layout settings = notes.inflated;
        // Turns auto night mode on. An hour too large for an int must be taken without an
        // exception, and leaving the tab with 25:00 shows use_24hr.
        settings.autoSwitch.performClick();
        settings.from.setText("99999999999:00");
        settings.from.setText("25:00");
        selectTab(notes, 0);
        assertEquals(notes.getString(R.string.use_24hr), ShadowToast.getTextOfLatestToast());

        selectTab(notes, 2);
        settings = notes.inflated;
        settings.from.setText("21:30");
        settings.to.setText("6:15");
        // 60 is over the font limit, so the field resets to 55 with font_max_min. A non-number
        // shows enter_int_plz, and 20 is applied to the sample text at once.
        settings.size.setText("60");
        assertEquals(notes.getString(R.string.font_max_min), ShadowToast.getTextOfLatestToast());
        assertEquals("55", settings.size.getText().toString());
        settings.size.setText("x");
        assertEquals(notes.getString(R.string.enter_int_plz), ShadowToast.getTextOfLatestToast());
        settings.size.setText("20");
        assertEquals(20f, settings.sample.getTextSize(), 0.01);
        settings.autoTTS.performClick();
        // The settings are read back after the activity is destroyed and the singleton dropped;
        // the hours come back as minutes since midnight, 21:30 as 1290 and 6:15 as 375.
        controller.pause().stop().destroy();

        freshProcess();
        Options options = db.getOptions();
        assertTrue(options.auto_night_mode);
        assertEquals(21 * 60 + 30, options.auto_start);
        assertEquals(6 * 60 + 15, options.auto_end);
        assertEquals(20, options.size);
        assertTrue(options.auto_tts);
    }

    static int background(Notes_Activity notes) {
        return ((ColorDrawable) notes.findViewById(R.id.scrollview1).getBackground()).getColor();
    }

    @Test
    public void moonFlipsNightModeAndTheHoursDecideWhenAutomatic() throws Exception {
        int id = addNote("note", false);
        Notes_Activity notes = openNotes().get();
        // The screen starts on the 0xFF202020 background, and the moon button switches it to
        // white. The editor opened afterwards uses its own light colour, and night_mode false is
        // stored.
        assertEquals(0xFF202020, background(notes));
        notes.findViewById(R.id.floating_moon).performClick();
        assertEquals(0xFFFFFFFF, background(notes));
        write_activity editor = openEditor(notes, id).get();
        assertEquals(0xFFF5F5D0, ((ColorDrawable) editor.findViewById(R.id.sv).getBackground()).getColor());
        freshProcess();
        assertFalse(db.getOptions().night_mode);

        Options options = db.getOptions();
        // Sets a window from an hour before now to an hour after, wrapping with % 24 so that at 23
        // o'clock it runs from 22 to 0; the screen then opens in night colours.
        options.auto_night_mode = true;
        int[] now = DatabaseHandler.get_current_time();
        options.set_start_time(new int[]{(now[0] + 23) % 24, now[1]});
        options.set_end_time(new int[]{(now[0] + 1) % 24, now[1]});
        db.setOptions();
        freshProcess();
        notes = openNotes().get();
        assertEquals(0xFF202020, background(notes));

        options = Options.getOptions();
        options.set_start_time(new int[]{(now[0] + 1) % 24, now[1]});
        options.set_end_time(new int[]{(now[0] + 2) % 24, now[1]});
        // Moving the window to start an hour from now must turn night mode off while the screen
        // stays open. The loop polls the singleton up to 80 times, 100 ms apart, idling the looper
        // so the screen's scheduled checks can run.
        for (int i = 0; i < 80 && options.night_mode; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(0xFFFFFFFF, background(notes));
    }
}
