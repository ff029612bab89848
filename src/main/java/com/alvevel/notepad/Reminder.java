/*
 * Holds a reminder's id, the id of its note and a Calendar for its time, which defaults to the
 * current moment.
 */
package com.alvevel.notepad;

import java.util.Calendar;

public class Reminder {
    public int id, note_id;

    public Calendar calendar;
    public Reminder(){
        calendar = Calendar.getInstance();
    }
    public Reminder(int note_id){
        calendar = Calendar.getInstance();
        this.note_id = note_id;
    }
    public Reminder(Calendar calendar, int note_id){
        // Marks a reminder that has no id yet with -1, while the two shorter constructors leave id
        // at 0.
        this.id = -1;
        this.note_id = note_id;
        this.calendar = calendar;
    }
    public Reminder(int id, Calendar calendar, int note_id){
        this.id = id;
        this.note_id = note_id;
        this.calendar = calendar;
    }
}
