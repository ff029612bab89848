/*
 * Stores notes, their reminders and one row of app options in a local SQLite database, and
 * converts rows to and from Note, Reminder and Options objects. Notes and reminders point at each
 * other: a note's fk_reminder holds its reminder's id or -1, and a reminder's fk_note holds its
 * note's id. Reminder changes therefore go through add_reminder and delete_reminder, which rewrite
 * both sides. Options live in a single row keyed 1 and are copied into and out of the shared
 * Options instance. Most methods open the database, run one statement and close it, and some call
 * each other, so one call may reopen it several times.
 */
package com.alvevel.notepad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Shared formatter for every last-modified stamp, also used by Note's constructor. The list
     * queries rely on its "MM-dd-yyyy HH:mm" layout, with the year at characters 7 to 10.
     */
    public static DateFormat dateFormat;
    static {
        dateFormat=new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.getDefault());
    }
    private static final String DATABASE_NAME = "Notepad";
    /**
     * Raising this makes the helper call onUpgrade, which here drops every table together with its
     * data.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NOTES="notes";

    private static final String KEY_ID_NOTE="id_note";
    private static final String KEY_TITLE="title";
    private static final String KEY_BODY   ="body";
    private static final String KEY_LAST_MODIFIED ="last";
    private static final String KEY_IS_LOCKED="is_locked";
    private static final String KEY_IS_STICKY="is_sticky";
    private static final String KEY_IS_DIARY="is_diary";
    /**
     * Holds the note's reminder id, or -1 when the note has none.
     */
    private static final String KEY_FK_REMINDER="fk_reminder";
    private static final String TABLE_REMINDERS="reminders";

    private static final String KEY_ID_REMINDER="id_reminder";
    private static final String KEY_REMINDER="reminder";
    /**
     * Id of the note a reminder belongs to; get_reminder looks reminders up by this column.
     */
    private static final String KEY_FK_NOTE="fk_note";

    private static final String TABLE_OPTIONS="options";
    private static final String KEY_ID_OPTION="id_option";
    private static final String KEY_PASSWORD="password";
    private static final String KEY_IS_APP_LOCKED="app_locked";
    private static final String KEY_NIGHT_MODE="night_mode";
    private static final String KEY_AUTO_NIGHT_MODE="auto_night_mode";
    private static final String KEY_AUTO_NIGHT_MODE_FROM="auto_night_mode_from";
    private static final String KEY_AUTO_NIGHT_MODE_TO="auto_night_mode_to";
    private static final String KEY_SIZE="size";
    private static final String KEY_AUTO_TTS="auto_tts";
    private static final String KEY_TAB_POSITION="tab_position";

    DatabaseHandler(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // cursorToNote reads these columns by position 0 to 7, so a new column must go at the end
        // or those reads must shift with it. INTEGER PRIMARY KEY makes id_note the rowid, so an
        // insert without an id gets the next free one.
        String CREATE_NOTES_TABLE="CREATE TABLE "+TABLE_NOTES+"("+KEY_ID_NOTE+" INTEGER PRIMARY KEY,"+KEY_TITLE+" TEXT,"+KEY_BODY+" TEXT,"+KEY_LAST_MODIFIED+" TEXT,"+KEY_IS_LOCKED+" INTEGER,"+KEY_IS_STICKY+" INTEGER,"+KEY_IS_DIARY+" INTEGER,"+KEY_FK_REMINDER+ " INTEGER,"+ "FOREIGN KEY("+KEY_FK_REMINDER+") REFERENCES "+TABLE_REMINDERS+"("+KEY_ID_REMINDER+") )";
        // Reminder times are stored as epoch milliseconds in column 1, next to id at 0 and fk_note
        // at 2; both readers depend on these positions.
        String CREATE_REMINDERS_TABLE="CREATE TABLE "+TABLE_REMINDERS+"("+KEY_ID_REMINDER+" INTEGER PRIMARY KEY,"+ KEY_REMINDER+ " INTEGER,"+KEY_FK_NOTE+ " INTEGER,"+ "FOREIGN KEY("+KEY_FK_NOTE+") REFERENCES "+TABLE_NOTES+"("+KEY_ID_NOTE+") )";
        // getOptions reads password through tab_position by positions 1 to 9, in exactly this
        // order.
        String CREATE_OPTIONS_TABLE="CREATE TABLE "+TABLE_OPTIONS+"("+KEY_ID_OPTION+" INTEGER PRIMARY KEY,"+ KEY_PASSWORD+ " TEXT,"+KEY_IS_APP_LOCKED+" INTEGER,"+KEY_NIGHT_MODE+ " INTEGER,"+KEY_AUTO_NIGHT_MODE+ " INTEGER,"+KEY_AUTO_NIGHT_MODE_FROM+ " INTEGER,"+KEY_AUTO_NIGHT_MODE_TO+" INTEGER,"+KEY_SIZE+" INTEGER,"+KEY_AUTO_TTS+" INTEGER,"+KEY_TAB_POSITION+ " INTEGER)";
        db.execSQL(CREATE_NOTES_TABLE);
        db.execSQL(CREATE_REMINDERS_TABLE);
        db.execSQL(CREATE_OPTIONS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A schema change keeps no data: every table is dropped and rebuilt empty.
        reset(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        reset(db);
    }

    /**
     * Drops all three tables if present and recreates them through onCreate, losing all notes,
     * reminders and options.
     */
    void reset(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NOTES);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_REMINDERS);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_OPTIONS);
        onCreate(db);
    }
    /**
     * Writes the shared Options instance into the options row. The probe query for id 1 picks
     * insert when the table has no such row and update otherwise, so repeated calls keep rewriting
     * the same row.
     */
    void setOptions() {
        Cursor cursor=this.getReadableDatabase().query(TABLE_OPTIONS,new String[]{KEY_ID_OPTION},KEY_ID_OPTION+"= ?",new String[]{String.valueOf(1)},null,null,null,null);
        Options options=Options.getOptions();
        ContentValues values=new ContentValues();
                values.put(KEY_ID_OPTION,options.id);
                values.put(KEY_PASSWORD,options.password);
                values.put(KEY_IS_APP_LOCKED,options.is_locked?1:0);
                values.put(KEY_NIGHT_MODE,options.night_mode?1:0);
                values.put(KEY_AUTO_NIGHT_MODE,options.auto_night_mode?1:0);
                values.put(KEY_AUTO_NIGHT_MODE_FROM,options.auto_start);
                values.put(KEY_AUTO_NIGHT_MODE_TO,options.auto_end);
                values.put(KEY_SIZE,options.size);
                values.put(KEY_AUTO_TTS,options.auto_tts?1:0);
                values.put(KEY_TAB_POSITION,options.tabPosition);
                SQLiteDatabase db=this.getWritableDatabase();
                if(cursor==null || cursor.getCount()==0){
                    db.insert(TABLE_OPTIONS, null, values);

                    }
                else {
                    db.update(TABLE_OPTIONS, values, KEY_ID_OPTION + " = ?", new String[]{String.valueOf(1)});
                }
                if(cursor!=null)
                    cursor.close();
        db.close();
    }
    /**
     * Fills the shared Options instance from row 1 and returns it. When no row exists yet, reading
     * the empty cursor throws CursorIndexOutOfBoundsException, and the defaults held by Options
     * are inserted and returned instead. Any other exception gives null.
     */
    Options getOptions(){
        SQLiteDatabase db=this.getWritableDatabase();
        String selectQuery="SELECT * FROM "+TABLE_OPTIONS+" WHERE "+KEY_ID_OPTION+" = " + String.valueOf(1);
        Cursor cursor = null;
        try {


            Options options = Options.getOptions();

            cursor = db.rawQuery(selectQuery, null);
            // With no row, moveToFirst returns false and the first getString below throws, which
            // sends control to the first catch.
            cursor.moveToFirst();
            options.password = cursor.getString(1);
            options.is_locked = cursor.getInt(2) > 0;
            options.night_mode = cursor.getInt(3) > 0;
            options.auto_night_mode = cursor.getInt(4) > 0;
            options.auto_start = cursor.getInt(5);
            options.auto_end = cursor.getInt(6);
            options.size = cursor.getInt(7);
            options.auto_tts = cursor.getInt(8) > 0;
            options.tabPosition = cursor.getInt(9);
            db.close();
            cursor.close();
            return options;
        }catch (CursorIndexOutOfBoundsException exc){
            // No stored options yet: persist the defaults
            cursor.close();
            ContentValues values=new ContentValues();
            Options options=Options.getOptions();
            values.put(KEY_ID_OPTION,options.id);
            values.put(KEY_PASSWORD,options.password);
            values.put(KEY_IS_APP_LOCKED,options.is_locked?1:0);
            values.put(KEY_NIGHT_MODE,options.night_mode?1:0);
            values.put(KEY_AUTO_NIGHT_MODE,options.auto_night_mode?1:0);
            values.put(KEY_AUTO_NIGHT_MODE_FROM,options.auto_start);
            values.put(KEY_AUTO_NIGHT_MODE_TO,options.auto_end);
            values.put(KEY_SIZE,options.size);
            values.put(KEY_AUTO_TTS,options.auto_tts?1:0);
            values.put(KEY_TAB_POSITION,options.tabPosition);
            // The row's id comes from options.id, which Options sets to 1, so later lookups for
            // row 1 find it.
            db.insert(TABLE_OPTIONS,null,values);
            db.close();
            return options;
        }catch (Exception exc){
            return null;
        }
    }
    /**
     * Builds the columns for an insert or update of a note, leaving out id_note. The stamp is
     * always the current time, so any write through here marks the note as just modified.
     */
    private ContentValues noteToValues(Note note){
        ContentValues values=new ContentValues();
        values.put(KEY_TITLE,note.title);
        values.put(KEY_BODY,note.body);
        Date date=new Date();
        values.put(KEY_LAST_MODIFIED,dateFormat.format(date));
        values.put(KEY_IS_LOCKED,note.is_locked?1:0);
        values.put(KEY_IS_STICKY,note.is_sticky?1:0);
        values.put(KEY_IS_DIARY,note.is_diary?1:0);
        // A note without a reminder stores -1, the marker cursorToNote checks for.
        if(note.reminder!=null)
            values.put(KEY_FK_REMINDER,note.reminder.id);
        else
            values.put(KEY_FK_REMINDER,-1);
        return  values;
    }
    /**
     * The database assigns the new id; note.id is ignored and is not written back to the note.
     */
    void addNote(Note note){
        SQLiteDatabase db=this.getWritableDatabase();
        db.insert(TABLE_NOTES,null,noteToValues(note));
        db.close();
    }

    /**
     * Reads one note and its reminder by id. The row must exist, because cursorToNote reads the
     * first row without checking that there is one.
     */
    public Note getNote(int id){
        SQLiteDatabase db=this.getReadableDatabase();
        String selectQuery="SELECT * FROM "+TABLE_NOTES+" WHERE "+KEY_ID_NOTE+" = " + id;
        Note note;
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor!=null){
            cursor.moveToFirst();
            db.close();
            note=cursorToNote(cursor);
            cursor.close();
            return  note;
        }
        else return null;
    }

    /**
     * Maps the current cursor row, in the column order set by onCreate, to a Note. When
     * fk_reminder is not -1, the reminder is found by the note's id through fk_note, not by the
     * stored reminder id.
     */
    private Note cursorToNote(Cursor cursor){
        Note note=new Note();
        note.id=cursor.getInt(0);
        note.title=cursor.getString(1);
        note.body=cursor.getString(2);
        note.last_modified=cursor.getString(3);
        note.is_locked=cursor.getInt(4) >0;
        note.is_sticky=cursor.getInt(5) >0;
        note.is_diary=cursor.getInt(6) >0;
        if(cursor.getInt(7)==-1)
        note.reminder=null;
        else note.reminder = get_reminder(note.id);
        return note;
    }
    /**
     * The id parameter is a note id: returns the first reminder whose fk_note matches it, or null
     * when there is none.
     */
    public Reminder get_reminder(int id){
        Reminder reminder;
        SQLiteDatabase db=this.getReadableDatabase();
        String selectQuery="SELECT * FROM "+TABLE_REMINDERS+" WHERE "+KEY_FK_NOTE+" = " + id;
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst()){
            Calendar calendar=Calendar.getInstance();
            // Column 1 holds epoch milliseconds and becomes the calendar's time.
            calendar.setTimeInMillis(cursor.getLong(1));
            reminder=new Reminder(cursor.getInt(0),calendar,cursor.getInt(2));
            cursor.close();
            return reminder;
        }
        else
        {
            cursor.close();
            return null;
        }
    }
    /**
     * Attaches a reminder to its note. Any existing reminder is removed first; then the new row is
     * inserted and read back, so the note's fk_reminder gets the id the database assigned. The
     * final updateNote also refreshes the note's last-modified stamp.
     */
    public void add_reminder(Reminder reminder){
        Note note=getNote(reminder.note_id);
        if(note.reminder!=null){
            // delete_reminder also rewrites the stored note with fk_reminder -1; this local note
            // object keeps its old reminder until it is reassigned below.
            delete_reminder(note.id);
        }
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(KEY_REMINDER, reminder.calendar.getTimeInMillis());
        values.put(KEY_FK_NOTE,reminder.note_id);
        db.insert(TABLE_REMINDERS,null,values);
        db.close();
        // Must come after the insert, because reading the row back is how the new reminder id
        // reaches the note.
        note.reminder=get_reminder(note.id);
        updateNote(note);
    }
    /**
     * Removes every reminder row for the note, then rewrites the note with fk_reminder -1 and a
     * fresh last-modified stamp.
     */
    public void delete_reminder(int note_id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_REMINDERS, KEY_FK_NOTE + " = ?",
                new String[]{String.valueOf(note_id)});
        db.close();
        Note note=getNote(note_id);
        note.reminder=null;
        updateNote(note);
    }
    /**
     * Non-diary notes ordered by last_modified, newest first: by its year, then by the month-first
     * text. An empty table gives an empty array, never null.
     */
    public Note[] getAllNotes(){
        List<Note> noteList = new ArrayList<Note>();
        // substr counts from 1, so characters 7 to 10 are the yyyy part. After that prefix, stamps
        // from the same year compare by month, then day, then hour and minute.
        String selectQuery="SELECT  * FROM "+TABLE_NOTES+" WHERE "+ KEY_IS_DIARY +" = 0 ORDER BY substr(" +KEY_LAST_MODIFIED+",7,4)||"+KEY_LAST_MODIFIED+" DESC";
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst()){
            do{
                Note note=cursorToNote(cursor);
                noteList.add(note);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        if(noteList.size()==0)
            return new Note[0];
        Note[] notes=new Note[noteList.size()];
        int i=0;
        for(Note note:noteList){
            notes[i]=note;i++;
        }
        return notes;
    }
    /**
     * Returns every reminder in table order, whatever note it belongs to; with none stored the
     * array is empty rather than null.
     */
    public Reminder[] getAllReminders(){
        List<Reminder> reminderList = new ArrayList<Reminder>();
        String selectQuery="SELECT  * FROM "+TABLE_REMINDERS;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst()){
            do{
                Reminder reminder;
                Calendar calendar=Calendar.getInstance();
                calendar.setTimeInMillis(cursor.getLong(1));
                reminder=new Reminder(cursor.getInt(0),calendar,cursor.getInt(2));
                reminderList.add(reminder);

            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        if(reminderList.size()==0)
            return new Reminder[0];
        Reminder[] reminders=new Reminder[reminderList.size()];
        int i=0;
        for(Reminder reminder:reminderList){
            reminders[i]=reminder;i++;
            }
        return reminders;
    }

    /**
     * Same as getAllNotes, but for notes flagged as diaries; an empty result gives a zero-length
     * array.
     */
    public Note[] getAllDiaries(){
        List<Note> noteList = new ArrayList<Note>();
        String selectQuery="SELECT  * FROM "+TABLE_NOTES+" WHERE "+ KEY_IS_DIARY +" = 1 ORDER BY substr("+KEY_LAST_MODIFIED+",7,4)||"+KEY_LAST_MODIFIED+" DESC";
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst()){
            do{
                Note note=cursorToNote(cursor);
                noteList.add(note);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Note[] notes=new Note[noteList.size()];
        int i=0;
        for(Note note:noteList){
            notes[i]=note;i++;
        }
        return notes;
    }
    /**
     * Rewrites every stored field of the row with note.id, including fk_reminder from
     * note.reminder and a new stamp. An id with no row changes nothing.
     */
    public void updateNote(Note note){
        SQLiteDatabase db=this.getWritableDatabase();
        db.update(TABLE_NOTES, noteToValues(note), KEY_ID_NOTE + " = ?",
                new String[]{String.valueOf(note.id)});
        db.close();
    }
    /**
     * Saves only the body and a new stamp, leaving the title, flags and reminder link as stored.
     */
    public void updateBody(Note note){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(KEY_BODY,note.body);
        Date date=new Date();
        values.put(KEY_LAST_MODIFIED,dateFormat.format(date));
        db.update(TABLE_NOTES, values, KEY_ID_NOTE + " = ?",
                new String[]{String.valueOf(note.id)});
        db.close();
    }
    /**
     * Same as updateBody, but for the title.
     */
    public void updateTitle(Note note){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(KEY_TITLE,note.title);
        Date date=new Date();
        values.put(KEY_LAST_MODIFIED,dateFormat.format(date));
        db.update(TABLE_NOTES, values, KEY_ID_NOTE + " = ?",
                new String[]{String.valueOf(note.id)});
        db.close();
    }
    /**
     * Removes the note's reminder before the note itself, so no reminder row keeps pointing at the
     * deleted note. getNote needs the id to exist.
     */
    public void deleteNote(int id){
        Note note=getNote(id);
        if(note.reminder!=null)
            delete_reminder(note.id);
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NOTES, KEY_ID_NOTE + " = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }

    @NonNull
    public static int[] get_current_date() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String year = df.format(date);
        df = new SimpleDateFormat("MM", Locale.ENGLISH);
        String month = df.format(date);
        df = new SimpleDateFormat("dd", Locale.ENGLISH);
        String day = df.format(date);
        int current_year=Integer.parseInt(year);
        int current_month=Integer.parseInt(month);
        int current_day=Integer.parseInt(day);
        return new int[]{current_year, current_month, current_day};
    }

    @NonNull
    public static int[] get_current_time() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("HH", Locale.ENGLISH);
        String hour = df.format(date);
        df = new SimpleDateFormat("mm", Locale.ENGLISH);
        String min = df.format(date);
        int current_hour=Integer.parseInt(hour);
        int current_min=Integer.parseInt(min);
        return new int[]{current_hour, current_min};
    }

}
