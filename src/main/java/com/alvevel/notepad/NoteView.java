/*
 * Row view for one note. It inflates the single_note layout and exposes its title, modified text,
 * and lock, edit, delete and schedule buttons as public fields for the caller to fill and wire. It
 * also sizes the inner layout from the screen width.
 */
package com.alvevel.notepad;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoteView extends LinearLayout {
    public Button lock;
    public Button edit;
    public Button del;
    public Button schedule;
    public TextView title;
    public ConstraintLayout layout;
    public TextView modified;

    public NoteView(Context context) {
        super(context);
        initComponent(context);
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent(context);
    }
    private void initComponent(Context context) {
        // Inflated without attaching, so the subviews can be found and sized first; the addView at
        // the end attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.single_note, this, false);
        title = view.findViewById(R.id.tv_title);
        lock = view.findViewById(R.id.btn_lock);
        del = view.findViewById(R.id.btn_delete);
        edit = view.findViewById(R.id.btn_edit);
        layout=view.findViewById(R.id.constraint);
        // Needs an Activity context for the cast below. The inner layout then gets the screen
        // width minus 15 pixels and the parent's height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width-15,LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        modified = view.findViewById(R.id.tv_modified);
        schedule = view.findViewById(R.id.btn_schedule);
        addView(view);
    }

}
