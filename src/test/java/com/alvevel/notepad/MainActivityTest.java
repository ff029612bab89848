/*
 * Drives MainActivity as the launcher opens it. With app lock off, it forwards straight to
 * Notes_Activity and finishes. With app lock on, it waits on a password field until the stored
 * password, the default 1234 here, is entered.
 */
package com.alvevel.notepad;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    @Test
    public void launcherWithAppLockOffOpensNotesAndStoresDefaults() throws Exception {
        MainActivity main = launch();
        assertTrue(main.isFinishing());
        assertEquals(Notes_Activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Without a stored row, getOptions would store and return this unsaved value.
        freshProcess();
        Options.getOptions().password = "not stored";
        assertEquals("1234", db.getOptions().password);
    }

    @Test
    public void appLockWaitsForThePassword() throws Exception {
        db.getOptions().is_locked = true;
        db.setOptions();
        // Storing is_locked and then dropping the singleton makes launch read the lock from the
        // database.
        freshProcess();
        MainActivity main = launch();
        EditText password = main.findViewById(R.id.editText);
        Button button = main.findViewById(R.id.button);
        // A wrong password clears the field and shows the wrong_password toast, and it neither
        // starts nor finishes anything, so the user retries on the same screen.
        password.setText("4321");
        button.performClick();
        assertEquals("", password.getText().toString());
        assertEquals(main.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        password.setText("1234");
        button.performClick();
        assertEquals(Notes_Activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
