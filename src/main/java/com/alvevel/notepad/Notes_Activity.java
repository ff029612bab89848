/*
 * Main screen of the notepad: a three-tab list (notes, diaries, settings) built in one
 * TableLayout, which is cleared and refilled each time a tab is selected or reselected. Each row's
 * clickable views carry the note id plus a fixed offset as their view id. Their click handlers
 * subtract that offset and re-read the note from DatabaseHandler before acting. Settings edits
 * write straight into the shared Options object and are saved with db.setOptions(); the final
 * range checks run when the settings tab is left. A background thread polls the automatic
 * night-mode schedule and posts changes to a handler on the UI thread. Reminders are built by a
 * chain of date picker, time picker and onTimeSet, which work on the note held in current_note.
 */
package com.alvevel.notepad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvevel.mylibrary.GUIHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The activity is its own listener for the date and time pickers, and its own Runnable for
 * repainting theme colors; the activity itself is what gets passed to options.setNight_mode.
 */
public class Notes_Activity extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, Runnable {

    /**
     * Arguments for moveFloatingButtons: CORNER keeps the floating buttons near the edge, and MID
     * moves them inward once the list is long enough.
     */
    static final boolean CORNER = false;
    static final boolean MID = true;

    //area_ids
    private static final int MODIFIED = 2000;
    /**
     * These are view id offsets. Each row view gets note.id plus one of them, and its click
     * handler subtracts the same offset to get the note id back. For example, note 7's delete
     * button gets id 4007, and 4007 - DELETE gives 7. Each handler only sees its own view, so it
     * always subtracts its matching constant.
     */
    private static final int DELETE = 4000;
    private static final int TITLE = 1000;
    private static final int SCHEDULE = 5000;
    private static final int EDIT = 7000;
    private static final int LAYOUT = 6000;
    private static final int LOCK = 3000;

    //db
    DatabaseHandler db;
    /**
     * Tab positions 0, 1 and 2 map to notes, diaries and settings in onTabSelected; the chosen
     * position is persisted in options.tabPosition.
     */
    TabLayout tab;

    /**
     * Both floating buttons are looked up in onCreate only after the tab listener is attached,
     * which is why that listener null-checks them.
     */
    FloatingActionButton add;
    FloatingActionButton night_mode;

    /**
     * Holds the most recently shown AlertDialog. Positive-button handlers read their EditText
     * through this field rather than through the DialogInterface argument, so each flow assigns it
     * from create() before calling show().
     */
    Dialog dialog;
    /**
     * Loaded once in onCreate and shared by every handler and by the polling thread; changes are
     * followed by db.setOptions() to persist them.
     */
    Options options;
    /**
     * The settings view. It stays null until the settings tab has been shown once, and
     * onTabUnselected checks for that before validating fields.
     */
    Options_layout inflated;
    /**
     * Set when the password prompt of the lock-switch flow is answered correctly. That prompt's
     * dismiss listener reads it to decide whether to keep or revert the switch.
     */
    boolean correct_password = false;
    /**
     * Marks that the next lock-switch change is the programmatic revert made after a failed
     * prompt, so the switch listener skips it instead of opening another prompt.
     */
    boolean dismissed = false;
    /**
     * Set once a correct password makes the password field editable; on leaving settings it
     * enables the empty-password fallback check and is then cleared.
     */
    boolean check_changed = false;
    /**
     * Cleared in onPause and onDestroy, so the polling thread stops posting night-mode changes
     * while the activity is not in the foreground.
     */
    boolean active = true;
    /**
     * The note whose schedule button was tapped; onTimeSet attaches the new reminder to it.
     */
    private Note current_note;
    /**
     * The last picked date as {year, 1-based month, day}. It is kept between pickers, so
     * cancelling the time picker reopens the date picker on the same day.
     */
    int date[];

    /**
     * The night-mode polling thread. It is started at most once, either in onCreate or when the
     * auto switch is turned on, because a Thread cannot be started twice.
     */
    Thread t;
    /**
     * Cleared only in onDestroy; this ends the polling thread's loop.
     */
    boolean is_open;

    /**
     * Setup order matters here. Options are loaded before the thread and the tab listener that use
     * them. The saved tab is selected before the listener is attached. The list itself is first
     * filled when onResume reselects that tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        db = new DatabaseHandler(this);
        tab = findViewById(R.id.tab);

        is_open = true;
        options = db.getOptions();
        // Built here in onCreate; the polling thread only sends it messages and never touches
        // views itself.
        GUIHandler handler = new MyHandler(this);
        // polls every 5 seconds whether the automatic night mode has to be switched
        t = new Thread(new Runnable() {
            @Override
            public void run() {

                // The loop checks is_open only between sleeps, so the thread can keep running for
                // up to five seconds after onDestroy.
                while (is_open) {

                    // Only a change of state is posted. If options.night_mode already matches the
                    // schedule, nothing is sent, so the handler is not called every five seconds.
                    if (options.auto_night_mode && active) {
                        boolean night_mode = options.is_it_night_rn();

                        if (options.night_mode != night_mode) {
                            Message message = new Message();
                            // The flag travels in an int field as 1 for night and 0 for day, and
                            // MyHandler turns it back into a boolean.
                            message.arg1 = night_mode ? 1 : 0;
                            handler.sendMessage(message);
                        }
                    }
                    try {
                        // Any exception from the sleep, an interrupt included, is ignored and the
                        // loop simply goes on.
                        Thread.sleep(5000);
                    } catch (Exception e) {

                    }
                }
            }
        });

        // Restores the last tab before the listener exists, so this selection fires no callback.
        // If the stored position is out of range, getTabAt returns null and the default tab stays
        // selected.
        TabLayout.Tab saved_tab = tab.getTabAt(options.tabPosition);
        if (saved_tab != null)
            saved_tab.select();
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Persisted on every selection, so onResume, the delete and edit handlers, and a
                // recreated activity all return to this tab.
                options.tabPosition = tab.getPosition();
                db.setOptions();
                switch (options.tabPosition) {
                    case 0:
                        // Guards against events that arrive before the buttons are looked up. The
                        // moon button is hidden while automatic night mode is on, because the
                        // schedule then controls the theme.
                        if (add != null && night_mode != null) {
                            add.setVisibility(View.VISIBLE);
                            if (options.auto_night_mode)
                                night_mode.setVisibility(View.GONE);
                            else
                                night_mode.setVisibility((View.VISIBLE));
                        }
                        notes(false);
                        break;
                    case 1:
                        if (add != null && night_mode != null) {
                            add.setVisibility(View.VISIBLE);
                            if (options.auto_night_mode)
                                night_mode.setVisibility(View.GONE);
                            else
                                night_mode.setVisibility((View.VISIBLE));
                        }
                        notes(true);
                        break;
                    case 2:
                        if (add != null && night_mode != null) {
                            add.setVisibility(View.GONE);
                            night_mode.setVisibility(View.GONE);
                        }
                        // The settings page has no list, so both floating buttons are hidden.
                        settings();
                        break;
                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only leaving the settings tab needs work here: it validates and saves fields
                // that the text watchers accept loosely while the user is typing.
                switch (tab.getPosition()) {
                    case 2:
                        if (inflated == null)
                            return;

                        // If the password field is empty after a verified password change, the
                        // stored password falls back to the default value, which the password
                        // watcher has also stored; this saves it again and tells the user with a
                        // toast.
                        if (inflated.password.getText().toString().length() == 0 && check_changed) {
                            Toast.makeText(Notes_Activity.this, R.string.short_password, Toast.LENGTH_LONG).show();
                            options.password = "1234";
                            db.setOptions();
                        }
                        if (check_changed)
                            check_changed = false;

                        // Both time fields are parsed again. A field that does not parse as hours
                        // and minutes keeps the previously stored time and sets the 24-hour hint
                        // as the status message.
                        if (inflated.autoSwitch.isChecked()) {
                            String status = "";
                            String string = inflated.from.getText().toString();
                            int[] from = process_time_string(string);
                            if (from == null)
                                status = getResources().getString(R.string.use_24hr);
                            else {
                                options.set_start_time(from);
                            }
                            string = inflated.to.getText().toString();

                            int[] to = process_time_string(string);
                            if (to == null) {
                                status = getResources().getString(R.string.use_24hr);
                            } else
                                options.set_end_time(to);
                            // The font size can drop below 12 while typing (empty text stores 1),
                            // so it is raised to 12 here. With auto mode on, this message is
                            // joined by a newline to any time error and shown in one centered
                            // toast.
                            if (options.size < 12) {
                                options.size = 12;
                                Toast.makeText(Notes_Activity.this, R.string.too_small, Toast.LENGTH_LONG).show();
                                if (status.equals(""))
                                    status = getResources().getString(R.string.too_small);
                                else
                                    status += "\n" + getResources().getString(R.string.too_small);
                            }
                            // status stays empty when both times parsed and the size was fine, so
                            // no toast appears.
                            if (!status.equals("")) {
                                Toast toast = Toast.makeText(Notes_Activity.this, status, Toast.LENGTH_LONG);
                                TextView v = toast.getView().findViewById(android.R.id.message);
                                if (v != null) v.setGravity(Gravity.CENTER);
                                toast.show();
                            }
                            db.setOptions();
                        } else if (options.size < 12) {
                            options.size = 12;
                            Toast.makeText(Notes_Activity.this, R.string.too_small, Toast.LENGTH_LONG).show();
                            db.setOptions();
                        }
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab, as onResume and the add, edit and delete handlers
                // do, rebuilds its content through onTabSelected.
                onTabSelected(tab);
            }
        });
        // Opens an add dialog built from the add_note layout, which has a title field and
        // note/diary radio buttons.
        add = findViewById(R.id.floating_plus);
        add.setOnClickListener(new View.OnClickListener()

        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Notes_Activity.this);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.add_note, tab, false);
                builder
                        .setView(view)
                        .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The fields are still read through the dialog field after
                                // dismiss. An empty title only shows a toast, and nothing is
                                // stored.
                                dialog.dismiss();
                                String title = ((EditText) Notes_Activity.this.dialog.findViewById(R.id.editText)).getText().toString();
                                if (title.length() < 1) {
                                    Toast.makeText(Notes_Activity.this, R.string.title_too_short, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The diary radio button decides both the stored type and which
                                // list tab is selected afterwards.
                                boolean is_diary = ((RadioButton) Notes_Activity.this.dialog.findViewById(R.id.radio_diary)).isChecked();
                                db.addNote(new Note(title, is_diary, false));
                                // On the settings tab the view stays as it is. Otherwise the
                                // matching list tab is selected; if it is already current, the
                                // reselect path rebuilds the list with the new entry.
                                if (options.tabPosition != 2) {
                                    int pos = is_diary ? 1 : 0;
                                    TabLayout.Tab tab = Notes_Activity.this.tab.getTabAt(pos);
                                    if (tab != null)
                                        tab.select();
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                // Assigned before the positive handler can run, because that handler looks up its
                // views through this field.
                dialog = builder.create();
                dialog.show();
                ((TextView) dialog.findViewById(R.id.textView)).setText(R.string.enter_title2);

                RadioButton radioButtonDiary = dialog.findViewById(R.id.radio_diary);
                // Checking diary on an empty title fills in "Diary of" plus getDate(). Unchecking
                // clears the title only if it is still exactly that generated text, so a title the
                // user typed is kept.
                radioButtonDiary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        EditText editText = dialog.findViewById(R.id.editText);
                        if (isChecked && editText.getText().toString().length() == 0)
                            editText.setText("Diary of " + getDate());

                        else if (!isChecked && editText.getText().toString().equals("Diary of " + getDate())) {
                            editText.setText("");
                        }
                    }
                });

                // Preselecting diary on the diary tab also fires the listener above, which fills
                // in the default title.
                if (options.tabPosition == 1) //diary page
                    radioButtonDiary.setChecked(true);

            }
        })

        ;
        night_mode = findViewById(R.id.floating_moon);
        night_mode.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                // Toggles the theme by hand; options.setNight_mode receives the activity so it can
                // apply the change.
                options.setNight_mode(!options.night_mode, Notes_Activity.this);
            }
        })

        ;

        // With auto mode on, the theme is first set from the current time and saved; after that,
        // the poller keeps it in step.
        if (options.auto_night_mode) {
            options.night_mode = options.is_it_night_rn();
            db.setOptions();
            if (!t.isAlive())
                t.start();
        }
        // Applies a stored night theme at startup.
        if (options.night_mode) {
            options.setNight_mode(true, this);
        }
    }

    /**
     * Parses "hours minutes" text into {hour, minute}, or returns null. Every run of characters
     * other than digits, '-' and '?' becomes a space, and exactly two tokens must remain. So
     * "22:30" gives {22, 30} and "7.05" gives {7, 5}, while "22", "1:2:3" and empty text give
     * null. A token that is not a number (such as a lone "-") or a value outside 0..23 or 0..59
     * also gives null, and callers treat null as "keep the old time".
     */
    private int[] process_time_string(String string) {

        String[] listOfNumbers = string.replaceAll("[^-?0-9]+", " ").trim().split(" ");
        if (listOfNumbers.length == 2) {

            int[] result = new int[2];
            try {
                result[0] = Integer.valueOf(listOfNumbers[0]);
                result[1] = Integer.valueOf(listOfNumbers[1]);
            } catch (NumberFormatException e) {
                return null;
            }
            if (result[0] > 23 || result[0] < 0 || result[1] > 59 || result[1] < 0) {
                return null;
            }
            return result;
        } else
            return null;
    }


    /**
     * Rebuilds the list for one tab: diaries when diary is true, plain notes otherwise, in the
     * order the database returns them. Afterwards the floating buttons move inward if the list is
     * long: three or more rows in landscape, five or more in portrait. Any other orientation value
     * keeps them in the corner.
     */
    void notes(boolean diary) {
        final Note[] notes;
        if (diary)
            notes = db.getAllDiaries();
        else
            notes = db.getAllNotes();

        final TableLayout tableLayout = findViewById(R.id.table);
        // Clears the previous rows, including the settings view, before refilling.
        tableLayout.removeAllViews();
        int index = 0;
        for (Note item : notes) {
            tableLayout.addView(create_view(item), index++);
        }

        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && notes.length >= 3) || (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && notes.length >= 5)) {
            moveFloatingButtons(MID);
        } else
            moveFloatingButtons(CORNER);
    }

    /**
     * Builds today's date as the short English month, a two-digit day with an ordinal suffix, then
     * ", " and the year. The suffix comes from the last digit (1 gets st, 2 nd, 3 rd, the rest
     * th), but 11 to 13 are forced to th. So day 22 ends in 2 and gets "nd", while day 12 would
     * get "nd" but becomes "th". Because the pattern is "dd", day 2 prints as "02nd".
     */
    private static String getDate() {

        DateFormat dateFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        int date = Integer.valueOf(dateFormat.format(calendar.getTime())); // date
        String suffix;
        switch (date % 10) {

            case 1:
                suffix = "st";
                break;
            case 2:
                suffix = "nd";
                break;
            case 3:
                suffix = "rd";
                break;
            default:
                suffix = "th";
        }

        if (date >= 11 && date <= 13) {
            suffix = "th";
        }

        dateFormat = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
        String today = dateFormat.format(calendar.getTime()) + suffix;
        dateFormat = new SimpleDateFormat(", yyyy", Locale.ENGLISH);
        today += dateFormat.format(calendar.getTime()); // year
        return today;
    }

    @NonNull
    private View create_view(final Note note) {
        final TableRow tableRow = new TableRow(this);
        TableRow.LayoutParams params = new TableRow.LayoutParams( //set values to a standard for every element
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        tableRow.setLayoutParams(params);

        // NoteView supplies the row's layout, title, modified, lock, del, schedule and edit views,
        // and each of them gets its own offset id below.
        NoteView included_layout = new NoteView(this);
        included_layout.layout.setId(note.id + LAYOUT);

        // The background is chosen when the row is built, so a theme change needs the list
        // rebuilt; run() does that by reselecting the tab.
        included_layout.layout.setBackground(getResources().getDrawable(options.night_mode ? R.drawable.night_background : R.drawable.day_background));

        included_layout.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The note is reloaded by id on each click, so lock changes made after the row was
                // built are respected.
                int id = v.getId() - LAYOUT;
                final Note note = db.getNote(id);
                // The note opens directly when options.is_locked is set or the note itself is
                // unlocked; only in the remaining case is the password asked for. The editor gets
                // the note id and a false lock flag.
                if (options.is_locked || !note.is_locked) {
                    Intent intent = new Intent(Notes_Activity.this, write_activity.class);
                    intent.putExtra(getResources().getString(R.string.note), id);
                    intent.putExtra(getResources().getString(R.string.lock), false);
                    startActivity(intent);
                } else {
                    // Password prompts reuse the add_note layout: the hint and password input type
                    // are set after show(), and the radio group is hidden.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Notes_Activity.this);
                    builder.setView(getLayoutInflater().inflate(R.layout.add_note, tab, false));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // AlertDialog buttons close the dialog on any click, so an empty or
                            // wrong password only leaves a toast, and the user has to tap the note
                            // again.
                            String password = ((EditText) Notes_Activity.this.dialog.findViewById(R.id.editText)).getText().toString();
                            if (password.length() < 1) {
                                Toast.makeText(Notes_Activity.this, R.string.wrong_password, Toast.LENGTH_LONG).show();

                                return;
                            }
                            if (!password.equals(options.password)) {
                                Toast.makeText(Notes_Activity.this, R.string.wrong_password, Toast.LENGTH_LONG).show();

                                return;
                            }
                            Intent intent = new Intent(Notes_Activity.this, write_activity.class);
                            intent.putExtra(getResources().getString(R.string.note), id);
                            intent.putExtra(getResources().getString(R.string.lock), false);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                    EditText editText = dialog.findViewById(R.id.editText);
                    editText.setHint(R.string.password);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    TextView textView = dialog.findViewById(R.id.textView);
                    // The prompt text differs for diaries and for notes.
                    textView.setText(note.is_diary ? getResources().getString(R.string.password3) : getResources().getString(R.string.password2));
                    dialog.findViewById(R.id.radio_group).setVisibility(View.GONE);

                }

            }
        });
        included_layout.title.

                setId(note.id + TITLE);
        included_layout.title.

                setText(note.title);
        included_layout.modified.

                setId(note.id + MODIFIED);
        included_layout.modified.

                setText(note.last_modified);
        included_layout.lock.

                setId(note.id + LOCK);
        // When options.is_locked is set, the per-note lock button is hidden and disabled.
        // Otherwise its icon shows the note's lock state.
        if (options.

                is_locked)

        {

            included_layout.lock.setVisibility(View.GONE);
            included_layout.lock.setEnabled(false);
        } else

        {

            included_layout.lock.setBackgroundResource(note.is_locked ? R.drawable.locked : R.drawable.unlocked);
            included_layout.lock.setEnabled(true);
            included_layout.lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Toggling the lock needs the password in both directions. The note is
                    // reloaded by id, so the flip is applied to the current data.
                    final Note note = db.getNote(v.getId() - LOCK);
                    AlertDialog.Builder builder = new AlertDialog.Builder(Notes_Activity.this);
                    builder.setView(getLayoutInflater().inflate(R.layout.add_note, tab, false));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String password = ((EditText) Notes_Activity.this.dialog.findViewById(R.id.editText)).getText().toString();
                            if (password.length() < 1) {
                                Toast.makeText(Notes_Activity.this, R.string.wrong_password, Toast.LENGTH_LONG).show();

                                return;
                            }
                            if (!password.equals(options.password)) {
                                Toast.makeText(Notes_Activity.this, R.string.wrong_password, Toast.LENGTH_LONG).show();

                                return;
                            }
                            // The icon is updated on the clicked view directly, so no list rebuild
                            // is needed.
                            note.is_locked = !note.is_locked;
                            v.setBackgroundResource(note.is_locked ? R.drawable.locked : R.drawable.unlocked);
                            db.updateNote(note);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    Notes_Activity.this.dialog = builder.create();
                    Notes_Activity.this.dialog.show();
                    EditText editText = Notes_Activity.this.dialog.findViewById(R.id.editText);
                    editText.setHint(R.string.password);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    TextView textView = dialog.findViewById(R.id.textView);
                    textView.setText(R.string.enter_password_to_continue);
                    dialog.findViewById(R.id.radio_group).setVisibility(View.GONE);
                    // Warns while the password is still the default value.
                    if (options.password.equals("1234"))
                        Toast.makeText(Notes_Activity.this, R.string.default_pass_plz_change, Toast.LENGTH_LONG).show();

                }
            });

        }
        //del
        included_layout.del.

                setId(note.id + DELETE);
        included_layout.del.

                setOnClickListener(new View.OnClickListener()

                {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(Notes_Activity.this);
                        // The id is captured before the confirmation, so the direct branch and the
                        // password branch delete the same note.
                        final int id = v.getId() - DELETE;
                        Note note = db.getNote(id);
                        builder.setMessage(getResources().getString(note.is_diary ? R.string.delete_diary : R.string.delete_note))
                                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reloaded again when the user confirms, so the lock check
                                        // uses the state at that moment.
                                        Note note = db.getNote(id);
                                        if (options.is_locked || !note.is_locked) {
                                            // Any reminder's alarm is cancelled while the note's
                                            // data is still at hand. Then the note is deleted and
                                            // the current tab is reselected to rebuild the list
                                            // without it.
                                            if (note.reminder != null)
                                                Alarm.cancelAlarm(Notes_Activity.this, note.reminder);
                                            db.deleteNote(id);
                                            Notes_Activity.this.dialog.dismiss();
                                            int pos = options.tabPosition;
                                            TabLayout.Tab tab = Notes_Activity.this.tab.getTabAt(pos);
                                            if (tab != null)
                                                tab.select();
                                        } else {
                                            // A locked note needs the password before it can be
                                            // deleted, with the same empty and mismatch checks as
                                            // the other prompts.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(Notes_Activity.this);
                                            builder.setView(getLayoutInflater().inflate(R.layout.add_note, tab, false));
                                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String password = ((EditText) Notes_Activity.this.dialog.findViewById(R.id.editText)).getText().toString();
                                                    if (password.length() < 1) {
                                                        Toast.makeText(Notes_Activity.this, R.string.wrong_password, Toast.LENGTH_LONG).show();

                                                        return;
                                                    }
                                                    if (!password.equals(options.password)) {
                                                        Toast.makeText(Notes_Activity.this, R.string.wrong_password, Toast.LENGTH_LONG).show();

                                                        return;
                                                    }
                                                    if (note.reminder != null)
                                                        Alarm.cancelAlarm(Notes_Activity.this, note.reminder);
                                                    db.deleteNote(id);
                                                    Notes_Activity.this.dialog.dismiss();
                                                    int pos = options.tabPosition;
                                                    TabLayout.Tab tab = Notes_Activity.this.tab.getTabAt(pos);
                                                    if (tab != null)
                                                        tab.select();
                                                }
                                            });
                                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            Notes_Activity.this.dialog = builder.create();
                                            Notes_Activity.this.dialog.show();
                                            EditText editText = Notes_Activity.this.dialog.findViewById(R.id.editText);
                                            editText.setHint(R.string.password);
                                            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                            TextView textView = Notes_Activity.this.dialog.findViewById(R.id.textView);
                                            textView.setText(R.string.enter_password_to_continue);

                                            Notes_Activity.this.dialog.findViewById(R.id.radio_group).setVisibility(View.GONE);
                                        }
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Notes_Activity.this.dialog.dismiss();
                                    }
                                });
                        dialog = builder.create();
                        dialog.show();
                    }
                });


        included_layout.schedule.

                setId(note.id + SCHEDULE);
        // Diaries have no reminders, so their schedule button is hidden and disabled.
        if (note.is_diary)

        {

            included_layout.schedule.setVisibility(View.GONE);
            included_layout.schedule.setEnabled(false);
        } else

        {

            included_layout.schedule.setOnClickListener(new View.OnClickListener(

            ) {
                @Override
                public void onClick(final View v) {

                    // current_note carries the note through the chain of date picker, time picker
                    // and onTimeSet.
                    current_note = db.getNote(v.getId() - SCHEDULE);
                    // With no reminder, the picker opens at once. Otherwise the user can choose
                    // overwrite (cancel the alarm, drop the stored reminder, reload the note, then
                    // pick a new time), delete (the same steps without picking), or cancel.
                    if (current_note.reminder == null) {
                        make_date_picker();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(Notes_Activity.this);
                        builder.setMessage(getResources().getString(R.string.already_have_one))
                                .setPositiveButton(getResources().getString(R.string.overwrite), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Alarm.cancelAlarm(Notes_Activity.this, current_note.reminder);
                                        db.delete_reminder(current_note.id);
                                        // Reloading after delete_reminder makes the in-memory note
                                        // match the database once its reminder is removed.
                                        current_note = db.getNote(current_note.id);
                                        make_date_picker();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Alarm.cancelAlarm(Notes_Activity.this, current_note.reminder);
                                        db.delete_reminder(current_note.id);
                                        current_note = db.getNote(current_note.id);
                                        dialog.dismiss();
                                    }
                                })
                                .setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Notes_Activity.this.dialog.dismiss();
                                    }
                                });
                        dialog = builder.create();
                        dialog.show();
                    }
                }
            });
        }
        //edit
        included_layout.edit.

                setId(note.id + EDIT);
        included_layout.edit.

                setOnClickListener(new

                                           View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   AlertDialog.Builder builder = new AlertDialog.Builder(Notes_Activity.this);
                                                   LayoutInflater inflater = getLayoutInflater();
                                                   // Rename only: the radio buttons are hidden and the
                                                   // title field is prefilled with the current title.
                                                   final int ID = v.getId() - EDIT;
                                                   Note note = db.getNote(ID);
                                                   View view = inflater.inflate(R.layout.add_note, tab, false);
                                                   builder.setView(view);

                                                   builder.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, int which) {
                                                           Note note = db.getNote(ID);
                                                           String title = ((EditText) Notes_Activity.this.dialog.findViewById(R.id.editText)).getText().toString();
                                                           if (title.length() < 1) {
                                                               Toast.makeText(Notes_Activity.this, R.string.title_too_short, Toast.LENGTH_LONG).show();
                                                               return;
                                                           }
                                                           // An unchanged title closes the dialog without
                                                           // writing anything. A new title is stored with
                                                           // updateTitle, and the tab is reselected so the row
                                                           // shows it.
                                                           if (title.equals(note.title)) {
                                                               Notes_Activity.this.dialog.dismiss();
                                                               return;
                                                           }
                                                           note.title = title;
                                                           db.updateTitle(note);
                                                           int pos = options.tabPosition;
                                                           TabLayout.Tab tab = Notes_Activity.this.tab.getTabAt(pos);
                                                           if (tab != null)
                                                               tab.select();
                                                       }

                                                   });
                                                   builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                       public void onClick(DialogInterface dialog, int id) {
                                                           dialog.dismiss();
                                                       }
                                                   });
                                                   Notes_Activity.this.dialog = builder.create();
                                                   Notes_Activity.this.dialog.show();
                                                   ((TextView) Notes_Activity.this.dialog.findViewById(R.id.textView)).setText(R.string.enter_title2);
                                                   Notes_Activity.this.dialog.findViewById(R.id.radio_note).setVisibility(View.GONE);
                                                   Notes_Activity.this.dialog.findViewById(R.id.radio_diary).setVisibility(View.GONE);
                                                   ((EditText) Notes_Activity.this.dialog.findViewById(R.id.editText)).setText(note.title);
                                               }
                                           });


        tableRow.addView(included_layout);

        return tableRow;
    }

    /**
     * Replaces the list with the options view and wires each control to options. Most controls
     * save on every keystroke or toggle; the stricter checks wait until onTabUnselected. A
     * listener attached before a control's first value is set also runs for that value.
     */
    @SuppressLint("SetTextI18n")
    void settings() {

        TableLayout tableLayout = findViewById(R.id.table);
        tableLayout.removeAllViews();

        TableRow tableRow = new TableRow(this);
        TableRow.LayoutParams params = new TableRow.LayoutParams( //set values to a standard for every element
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.FILL_PARENT);
        tableRow.setLayoutParams(params);

        inflated = new Options_layout(this);

        inflated.passwordSwitch.setChecked(options.is_locked);
        // The password field stays disabled until a correct password is entered through the switch
        // prompt.
        inflated.password.setEnabled(false);
        inflated.passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Toggling the lock switch works like this. If the password field already holds
                // the stored password (it is filled in after a successful prompt), the new state
                // is saved at once. Otherwise a prompt appears. On a correct answer, the dismiss
                // listener keeps the new state and makes the password field editable. On a wrong
                // or cancelled answer, it flips the switch back. That flip calls this listener
                // again with dismissed set, and the listener just clears the flag.
                correct_password = false;
                if (inflated.password.getText().toString().equals(options.password)) {
                    options.is_locked = inflated.passwordSwitch.isChecked();
                    correct_password = true;
                    db.setOptions();
                    return;
                }
                if (dismissed) {
                    dismissed = false;
                    return;
                }

                // Warns only when the lock is being turned on while the password is still the
                // default value.
                if (options.password.equals("1234") && isChecked)
                    Toast.makeText(Notes_Activity.this, R.string.default_password, Toast.LENGTH_LONG).show();

                AlertDialog.Builder builder = new AlertDialog.Builder(Notes_Activity.this);
                builder.setView(getLayoutInflater().inflate(R.layout.add_note, tab, false));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = ((EditText) Notes_Activity.this.dialog.findViewById(R.id.editText)).getText().toString();
                        if (password.length() < 1) {
                            Toast.makeText(Notes_Activity.this, R.string.wrong_password, Toast.LENGTH_LONG).show();

                            return;
                        }
                        if (!password.equals(options.password)) {
                            Toast.makeText(Notes_Activity.this, R.string.wrong_password, Toast.LENGTH_LONG).show();

                            return;
                        }
                        // check_changed records that the password field is about to become
                        // editable, for the empty-field check in onTabUnselected.
                        check_changed = true;
                        correct_password = true;
                        Notes_Activity.this.dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                Notes_Activity.this.dialog = builder.create();
                Notes_Activity.this.dialog.show();

                // Runs on any close, back press and Cancel included. Because correct_password was
                // reset at the start of this toggle, only a verified password keeps the new switch
                // state.
                Notes_Activity.this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (correct_password) {
                            options.is_locked = inflated.passwordSwitch.isChecked();
                            db.setOptions();
                            inflated.password.setEnabled(true);
                            // Filling in the field also fires its watcher, which saves the same
                            // value; the cursor is then moved to the end for editing.
                            inflated.password.setText(options.password);
                            inflated.password.setSelection(options.password.length());
                            inflated.password.requestFocus();
                        } else {
                            dismissed = true;
                            inflated.passwordSwitch.setChecked(!inflated.passwordSwitch.isChecked());
                        }

                    }
                });
                EditText editText = Notes_Activity.this.dialog.findViewById(R.id.editText);
                editText.setHint(R.string.password);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                TextView textView = dialog.findViewById(R.id.textView);
                textView.setText(R.string.enter_password_to_continue);
                dialog.findViewById(R.id.radio_group).setVisibility(View.GONE);

            }


        });

        inflated.password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Saved on every keystroke; clearing the field stores the default value instead of
                // an empty password.
                options.password = String.valueOf(s).length() != 0 ? String.valueOf(s) : "1234";
                db.setOptions();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inflated.autoSwitch.setChecked(options.auto_night_mode);
        inflated.autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public synchronized void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                options.auto_night_mode = isChecked;
                if (isChecked && t.getState() == Thread.State.NEW)
                    t.start();
                db.setOptions();
                inflated.from.setEnabled(isChecked);
                inflated.to.setEnabled(isChecked);
                if (isChecked)
                    inflated.from.requestFocus();
            }
        });

        inflated.from.setEnabled(options.auto_night_mode);
        // First watcher on "from": it stores a parsed start time as the user types and ignores
        // text that does not parse yet. For example, "22:" trims to one token and is skipped until
        // the minutes are typed.
        inflated.from.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = String.valueOf(s);
                int[] from = process_time_string(string);
                if (from == null)
                    return;
                options.set_start_time(from);
                db.setOptions();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inflated.to.setEnabled(options.auto_night_mode);
        // Stores a parsed end time. Saving is left to the second watcher on this field, which runs
        // on the same user edits.
        inflated.to.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = String.valueOf(s);
                int[] to = process_time_string(string);
                if (to == null)
                    return;
                options.set_end_time(to);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Times are shown as hour, colon and minute without zero padding, so 22 and 5 display as
        // "22:5", which process_time_string reads back as {22, 5}. This setText already runs the
        // first watcher above.
        int[] start_time = options.get_start_time();
        inflated.from.setText(String.valueOf(start_time[0]) + ":" + String.valueOf(start_time[1]));
        // Second watcher on "from", added after the first value is set so it fires only on user
        // edits. When auto mode is on, it also re-evaluates night mode at once instead of waiting
        // for the poller.
        inflated.from.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = inflated.from.getText().toString();
                int[] from = process_time_string(string);
                if (from != null)
                    options.set_start_time(from);
                if (options.auto_night_mode) {
                    options.setNight_mode(options.is_it_night_rn(), Notes_Activity.this);
                }
                db.setOptions();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        int[] end_time = options.get_end_time();
        inflated.to.setText(String.valueOf(end_time[0]) + ":" + String.valueOf(end_time[1]));
        // Second watcher on "to", also added after the first value is set. It saves the options
        // and re-evaluates night mode at once when auto mode is on.
        inflated.to.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = inflated.to.getText().toString();
                int[] to = process_time_string(string);
                if (to != null)
                    options.set_end_time(to);
                db.setOptions();
                if (options.auto_night_mode) {
                    options.setNight_mode(options.is_it_night_rn(), Notes_Activity.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inflated.size.setText(String.valueOf(options.size));
        inflated.size.addTextChangedListener(new TextWatcher() {
            // Empty text sets both the preview and the stored size to 1. A value above 55 is
            // rewritten as "55", which runs this watcher again with a valid value, and the cursor
            // is placed after its two digits; for example, "70" ends as 55. A value below 12 is
            // kept with a warning and raised to 12 when the settings tab is left. Non-numeric
            // input such as "1a" throws, and the field is reset to the stored size.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() == 0) {
                        inflated.sample.setTextSize(options.size = 1);
                        db.setOptions();
                        return;
                    }

                    int size = Integer.valueOf(String.valueOf(s));
                    if (size > 55) {
                        inflated.size.setText(String.valueOf(size = 55));
                        inflated.size.setSelection(2);
                        Toast.makeText(Notes_Activity.this, R.string.font_max_min, Toast.LENGTH_SHORT).show();

                    }
                    if (size < 12)
                        Toast.makeText(Notes_Activity.this, R.string.font_max_min, Toast.LENGTH_SHORT).show();

                    options.size = size;
                    db.setOptions();
                    inflated.sample.setTextSize(size);

                } catch (Exception e) {
                    inflated.size.setText(String.valueOf(options.size));
                    Toast.makeText(Notes_Activity.this, R.string.enter_int_plz, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The preview starts at the stored size, and the watcher above keeps it in step
        // afterwards.
        inflated.sample.setTextSize(options.size);

        // The listener is attached before the stored value is applied, so if that changes the
        // switch state it triggers one save of the same value.
        inflated.autoTTS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                options.auto_tts = isChecked;
                db.setOptions();
            }
        });
        inflated.autoTTS.setChecked(options.auto_tts);

        tableRow.addView(inflated);


        // The single settings row is added at the top of the now empty table.
        tableLayout.addView(tableRow, 0);
    }

    /**
     * Recreating runs onCreate again, so options are re-read from the database and the views
     * rebuilt. The old instance's onDestroy clears is_open, which ends its polling thread.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        recreate();
    }


    /**
     * Pauses the poller's checks without ending the thread.
     */
    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    /**
     * Clearing is_open ends the poller after its current sleep.
     */
    @Override
    protected void onDestroy() {
        active = false;
        is_open = false;
        super.onDestroy();
    }

    /**
     * Reselecting the stored tab goes through onTabReselected, which reloads the rows or the
     * settings view from the database.
     */
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        TabLayout.Tab tab = this.tab.getTabAt(options.tabPosition);
        if (tab != null)
            tab.select();
    }

    /**
     * Second step of scheduling: once a date is picked, a time picker opens at the current time.
     * Its Cancel button reopens the date picker, which starts on the date just chosen because date
     * is stored below. The picker's 0-based month is stored 1-based, so picking the first month
     * gives date[1] = 1.
     */
    @Override
    public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {

        // The hour and minute come from index 0 and 1; false selects the 12-hour picker.
        int time[] = DatabaseHandler.get_current_time();
        TimePickerDialog dialog = new TimePickerDialog(this, this, time[0], time[1], false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE)
                    make_date_picker();
            }
        });

        dialog.show();

        date = new int[]{year, month + 1, dayOfMonth};

    }

    /**
     * Opens the date picker on the last picked date, or on the current date when none was picked
     * yet. date keeps months 1-based, as onDateSet stores them, so 1 is subtracted for
     * DatePickerDialog.
     */
    void make_date_picker() {

        if (date == null)
            date = DatabaseHandler.get_current_date();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                this, date[0], date[1] - 1, date[2]);
        datePickerDialog.show();
    }


    /**
     * Final step: builds the reminder time from date and the picked hour and minute, with seconds
     * set to zero, converting the month back to Calendar's 0-based form. It stores the reminder,
     * reloads it so current_note holds the stored copy, and registers the alarm with that copy.
     */
    @Override
    public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {

        current_note.reminder = new Reminder(current_note.id);
        current_note.reminder.calendar.set(Calendar.YEAR, date[0]);
        current_note.reminder.calendar.set(Calendar.MONTH, date[1] - 1);
        current_note.reminder.calendar.set(Calendar.DAY_OF_MONTH, date[2]);
        current_note.reminder.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        current_note.reminder.calendar.set(Calendar.MINUTE, minute);
        current_note.reminder.calendar.set(Calendar.SECOND, 0);
        db.add_reminder(current_note.reminder);
        current_note.reminder = db.get_reminder(current_note.id);
        Alarm.setAlarm(this, current_note.reminder);

    }

    /**
     * Applies the theme to the tab bar and the scroll view: dark grey background with white text
     * at night, white background with black text by day. Reselecting the current list tab rebuilds
     * its rows with the matching background. The settings tab is not reselected, so the view being
     * edited is not replaced. This method touches views, so it must run on the UI thread.
     */
    @Override
    public void run() {

        int back, text;
        if (options.night_mode) {
            back = Color.parseColor("#202020");
            text = Color.WHITE;
        } else {
            back = Color.WHITE;
            text = Color.BLACK;
        }

        tab.setBackgroundColor(back);
        ScrollView scrollView = findViewById(R.id.scrollview1);
        scrollView.setBackgroundColor(back);
        tab.setTabTextColors(text, text);
        if (options.tabPosition != 2) {
            TabLayout.Tab tab = this.tab.getTabAt(options.tabPosition);
            if (tab != null)
                tab.select();
        }
        db.setOptions();
    }

    /**
     * Receives the day/night flag posted by the polling thread and applies it through
     * options.setNight_mode.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends GUIHandler {
        MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message data) {
            super.handleMessage(data);
            boolean value = data.arg1 == 1;
            options.setNight_mode(value, Notes_Activity.this);
        }
    }

    /**
     * Sets the buttons' end margins in dp, converted to pixels for the screen density: 10 and 72
     * dp in the corner, 120 and 182 dp in the middle. Either way, the moon button sits 62 dp
     * beyond the plus button.
     */
    void moveFloatingButtons(boolean mid) {
        int plus_dp = mid ? 120 : 10;
        int moon_dp = mid ? 182 : 72;
        try {
            Resources r = getResources();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) add.getLayoutParams();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    plus_dp, r.getDisplayMetrics());
            params.setMarginEnd(px);
            add.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) night_mode.getLayoutParams();
            int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    moon_dp, r.getDisplayMetrics());
            params2.setMarginEnd(px2);
            night_mode.setLayoutParams(params2);
        } catch (Exception e) {
            // If reading or casting the layout parameters throws, the same move is retried later
            // through a post on the moon button.
            findViewById(R.id.floating_moon).post(new Runnable() {
                @Override
                public void run() {
                    moveFloatingButtons(mid);
                }
            });
        }
    }


}
