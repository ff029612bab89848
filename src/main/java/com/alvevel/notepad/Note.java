/*
 * Plain data holder for a note or diary entry and its optional reminder, as read and written by
 * DatabaseHandler.
 */
package com.alvevel.notepad;

import java.util.Date;

public class Note {
    public int id;
    public String title;
    public String body;
    public String last_modified;
    public boolean is_locked;
    public boolean is_sticky;
    public boolean is_diary;
    Reminder reminder;

    public Note() {}
    public Note(String title, boolean is_diary, boolean is_sticky){
        this.title=title;
        this.is_diary=is_diary;
        this.is_sticky=is_sticky;
        this.body="";
        Date date=new Date();
        this.last_modified= DatabaseHandler.dateFormat.format(date);
        this.reminder=null;
        // Stays -1 until the note is read back from the database.
        this.id=-1;
    }
    /**
     * Diaries never count as having a reminder, even when one is attached.
     */
    public boolean has_reminder(){
        return !is_diary && reminder != null;
    }
}
