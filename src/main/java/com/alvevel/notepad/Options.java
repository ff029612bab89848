/*
 * Single shared holder of the app settings, created with defaults on first access and filled and
 * saved by DatabaseHandler. Night-mode start and end are minutes since midnight. They are split
 * into and built from {hour, minute} pairs, and is_it_night_rn compares them with the current
 * time.
 */
package com.alvevel.notepad;

import java.util.Calendar;

public class Options {
    private static Options options;
    public int id;
    public String password;
    public boolean is_locked;
    public boolean night_mode;
    public boolean auto_night_mode;
    public boolean auto_tts;
    public int auto_start;
    public int auto_end;
    int size;
    int tabPosition;
    private Options(){
        auto_tts=false;
        id=1;
        password="1234";
        is_locked=false;
        night_mode=true;
        auto_night_mode=false;
        // The default window runs from 22:00 to 08:00: 22*60 = 1320 and 8*60 = 480 minutes.
        auto_start=22*60;
        auto_end=8*60;
        this.size=12;
        this.tabPosition=0;
    }
    /**
     * -1 means no time is set and gives null; otherwise 1320 gives {22, 0}.
     */
    public int[] get_start_time(){
        if(auto_start==-1)
            return null;
        return  new int[]{auto_start / 60, auto_start % 60};
    }
    public int[] get_end_time(){
        if(auto_end==-1)
            return null;
        return  new int[]{auto_end / 60, auto_end % 60};
    }
    /**
     * Expects {hour, minute}, so {8, 30} stores 510.
     */
    public void set_start_time(int[] start_time){
        auto_start = start_time[0] * 60 + start_time[1];
    }
    public void set_end_time(int[] end_time){
        auto_end = end_time[0] * 60 + end_time[1];
    }

    public void setNight_mode(boolean value,Runnable task) {
        night_mode=value;
        task.run();
    }
    /**
     * When the start is later than the end, the end moves to tomorrow so the window crosses
     * midnight. For 22:00 to 08:00 at 03:00, today's window has not begun yet, but the copy
     * shifted back a day, 22:00 yesterday to 08:00 today, contains it. Both ends are exclusive.
     */
    public boolean is_it_night_rn(){
        Calendar c = Calendar.getInstance();
        Calendar start_calendar=get_start_calendar(),end_calendar=get_end_calendar();
        boolean in_today_window,in_yesterday_window;
        if(end_calendar.before(start_calendar))
            end_calendar.add(Calendar.DAY_OF_MONTH,1);
        in_today_window=c.after(start_calendar) && c.before(end_calendar);
        // Also check the interval that started the previous day
        start_calendar.add(Calendar.DAY_OF_MONTH,-1);
        end_calendar.add(Calendar.DAY_OF_MONTH,-1);
        in_yesterday_window=c.after(start_calendar) && c.before(end_calendar);
        return in_today_window || in_yesterday_window;
    }
    private Calendar get_start_calendar(){
        Calendar calendar=Calendar.getInstance();
        int[] start_time = get_start_time();
        calendar.set(Calendar.HOUR_OF_DAY,start_time[0]);
        calendar.set(Calendar.MINUTE,start_time[1]);
        calendar.set(Calendar.MILLISECOND,0);
        calendar.set(Calendar.SECOND,0);
        return calendar;
    }
    private Calendar get_end_calendar(){
        Calendar calendar=Calendar.getInstance();
        int[] end_time = get_end_time();
        calendar.set(Calendar.HOUR_OF_DAY,end_time[0]);
        calendar.set(Calendar.MINUTE,end_time[1]);
        calendar.set(Calendar.MILLISECOND,0);
        calendar.set(Calendar.SECOND,0);
        return calendar;
    }

    public static Options getOptions() {
        if(options==null)
            options=new Options();
        return options;
    }
}
