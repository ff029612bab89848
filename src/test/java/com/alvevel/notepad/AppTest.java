package com.alvevel.notepad;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps: a fresh Options singleton for every test (the app builds it once per process),
 * the app started as the launcher starts it, and the dialogs it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application app;
    DatabaseHandler db;

    @Before
    public void freshProcess() throws Exception {
        Field options = Options.class.getDeclaredField("options");
        options.setAccessible(true);
        options.set(null, null);
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHandler(app);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    ActivityController<Notes_Activity> openNotes() {
        Intent next = shadowOf(launch()).getNextStartedActivity();
        return Robolectric.buildActivity(Notes_Activity.class, next).setup();
    }

    int addNote(String title, boolean diary) {
        db.addNote(new Note(title, diary, false));
        for (Note note : diary ? db.getAllDiaries() : db.getAllNotes())
            if (note.title.equals(title))
                return note.id;
        throw new AssertionError(title);
    }

    void lock(int id) {
        Note note = db.getNote(id);
        note.is_locked = true;
        db.updateNote(note);
    }

    /** Taps the note's row on the notes screen and opens the editor it asks for. */
    static ActivityController<write_activity> openEditor(Notes_Activity notes, int id) {
        notes.findViewById(id + 6000).performClick();
        return Robolectric.buildActivity(write_activity.class, shadowOf(notes).getNextStartedActivity()).setup();
    }

    /** Sets a note's last-modified text, which the lists sort by. */
    void touch(int id, String last) {
        db.getWritableDatabase().execSQL("UPDATE notes SET last = ? WHERE id_note = ?", new Object[]{last, id});
    }

    ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's editText, unless text is null, and presses its positive button. */
    static void ok(String text) {
        AlertDialog dialog = dialog();
        if (text != null)
            ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
