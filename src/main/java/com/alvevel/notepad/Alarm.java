/*
 * Schedules, cancels and delivers note reminders. setAlarm sets a wake-up alarm at the reminder
 * time whose broadcast carries the note id and uses it as the request code; cancelAlarm rebuilds
 * the matching PendingIntent to cancel it. When the alarm fires, onReceive deletes the stored
 * reminder and posts a notification that opens write_activity on that note.
 */
package com.alvevel.notepad;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public class Alarm extends BroadcastReceiver {
    /**
     * A fixed seed yields the same value on each run, so all reminder notifications share one ID
     * and a new one replaces the last.
     */
    public static final int notificationID=Math.abs(new Random(5318008L).nextInt());
    DatabaseHandler db;
    public Alarm(){}
    @Override
    public void onReceive(Context context,Intent intent){
        db=new DatabaseHandler(context);
        // -1 if the extra is absent.
        int note_id=intent.getIntExtra("extra",-1);

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = null;
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        }
        if(wl!=null){
        // The 5000 ms timeout frees the CPU even if a step below throws before release; with no
        // wake lock none of this runs.
        wl.acquire(5000);
        db.delete_reminder(note_id);
        notification(context,note_id);
        wl.release();
        }

    }
    public static void setAlarm(Context context,Reminder r){
        AlarmManager alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(context,Alarm.class);
        intent.putExtra("extra", r.note_id);
        // The request code is the note id, so each note has its own alarm and scheduling again
        // replaces that note's earlier one.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,r.note_id,intent,0);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP,r.calendar.getTimeInMillis(),pendingIntent);
        }
    }
    public static void cancelAlarm(Context context,Reminder r){
        // Intent matching ignores extras, so the same class and request code find the
        // PendingIntent made by setAlarm.
        Intent intent=new Intent(context,Alarm.class);
        PendingIntent sender=PendingIntent.getBroadcast(
                        context, r.note_id, intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        sender.cancel();
        if (alarmManager != null) {
            alarmManager.cancel(sender);
        }
    }
    void notification(Context context,int id){


        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID="miscellaneous";
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            CHANNEL_ID="scheduled_notes";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "scheduled notes", importance);
            mChannel.setDescription("Note/diary channel");
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });
            mChannel.setShowBadge(false);

            if (mNotifyMgr != null) {
                mNotifyMgr.createNotificationChannel(mChannel);
            }
        }
        Note note = db.getNote(id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.ic_popup_reminder)
                        .setContentTitle(note.title)
                        .setContentText("You should check this note out.");
        Intent resultIntent = new Intent(context, write_activity.class);
        resultIntent.putExtra(context.getResources().getString(R.string.note), id);
        // The lock extra is true if the app-wide lock option or this note's own lock is set.
        resultIntent.putExtra(context.getResources().getString(R.string.lock),db.getOptions().is_locked || note.is_locked);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds write_activity's declared parent activities beneath it so Back from the
        // notification returns through them.
        stackBuilder.addParentStack(write_activity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means one shared PendingIntent whose extras are
        // overwritten with the newest note id.
        PendingIntent pending=stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pending);
        builder.setAutoCancel(true);
        if (mNotifyMgr != null) {
            mNotifyMgr.notify(notificationID, builder.build());
        }
    }
}
