/*
 * Tests write_activity as opened from a row on the notes screen. It checks that the body shows in
 * a lined text field at the stored font size and is saved both while open and on close. It also
 * covers the more menu's export, read-aloud and mail actions, the fallback file name, and opening
 * with no ad.
 */
package com.alvevel.notepad;

import android.content.Intent;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WriteActivityTest extends AppTest {
    ActivityController<write_activity> openEditor(int id) {
        return openEditor(openNotes().get(), id);
    }

    /**
     * Adds a plain note, then sets its body through updateBody so the editor has text to show.
     */
    int addNote(String title, String body) {
        int id = addNote(title, false);
        Note note = db.getNote(id);
        note.body = body;
        db.updateBody(note);
        return id;
    }

    @Test
    public void editorShowsTheBodyAtTheFontSizeAndSavesWhileOpenAndOnClose() throws Exception {
        int id = addNote("plan", "first line");
        ActivityController<write_activity> controller = openEditor(id);
        write_activity editor = controller.get();
        EditText text = editor.findViewById(R.id.edit_text);
        assertTrue(text instanceof LinedEditText);
        assertEquals("first line", text.getText().toString());
        View sv = editor.findViewById(R.id.sv);
        assertNotNull(sv.findViewById(R.id.tv));
        assertNotNull(sv.findViewById(R.id.btn_more));
        // The stored size is in sp, so it is converted with the display metrics before comparing
        // it with the pixel size that getTextSize returns.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Options.getOptions().size,
                editor.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);

        text.setText("second line");
        // Saving while open is not immediate, so this polls up to 80 times, 100 ms apart, idling
        // the looper each time, until the new body is in the database.
        for (int i = 0; i < 80 && !db.getNote(id).body.equals("second line"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("second line", db.getNote(id).body);
        text.setText("last line");
        // Closing the editor saves the latest text and shuts down its TextToSpeech.
        controller.pause().stop().destroy();
        idle();
        assertEquals("last line", db.getNote(id).body);
        assertTrue(shadowOf(editor.tts).isShutdown());
    }

    void more(write_activity editor, int button) {
        editor.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    @Test
    public void moreMenuMailsExportsAndReadsAloud() throws Exception {
        int id = addNote("Trip", "pack bags");
        write_activity editor = openEditor(id).get();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("pack bags, go");
        more(editor, R.id.btn_xprt_txt);
        // The text export is named after the title, sits in the app's files directory and holds
        // the edited text rather than the stored body.
        File txt = new File(editor.getFilesDir(), "Trip.txt");
        assertEquals("pack bags, go", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
        assertEquals("The file is located at: " + txt.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        more(editor, R.id.btn_xprt_docs);
        assertTrue(new File(editor.getFilesDir(), "Trip.docx").exists());

        more(editor, R.id.btn_tts);
        assertEquals("pack bags, go", shadowOf(editor.tts).getLastSpokenText());

        editor.findViewById(R.id.btn_more).performClick();
        idle();
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.btn_gmail);
        Rect shown = new Rect();
        // The mail button must be fully on screen, with its visible width equal to its laid-out
        // width, before it is pressed.
        assertTrue(button.getGlobalVisibleRect(shown) && shown.width() == button.getWidth());
        button.performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Mail goes through a chooser that wraps an intent with the title as subject and the text
        // as body, and the editor then finishes.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Trip", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("pack bags, go", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void reservedCharacterInTheTitleGivesANewNoteName() {
        write_activity editor = openEditor(addNote("a/b", "x")).get();
        more(editor, R.id.btn_xprt_txt);
        String[] files = editor.getFilesDir().list();
        assertEquals(1, files.length);
        // A slash can't go in a file name, so the export falls back to new note followed by an
        // integer that may be negative.
        assertTrue(files[0], files[0].matches("new note -?\\d+\\.txt"));
    }

    @Test
    public void noAdFillsSoTheEditorOpensAtOnce() {
        int id = addNote("ad", "body");
        write_activity editor = openEditor(id).get();
        // With no ad loaded, tryShowing returns false and no dialog appears, and the editor shows
        // the body at once.
        assertFalse(Ad.getAd().tryShowing());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("body", ((EditText) editor.findViewById(R.id.edit_text)).getText().toString());
    }
}
