/*
 * Settings panel view. It inflates settings_layout and exposes its password, auto night mode and
 * autoTTS switches, its password, from, to and size fields and its sample text as public fields
 * for the caller to read and wire. It also sizes its inner layout from the screen width.
 */
package com.alvevel.notepad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class Options_layout extends LinearLayout {
    public Switch passwordSwitch;
    public Switch autoSwitch;
    public Switch autoTTS;
    public EditText password;
    public EditText from;
    public EditText to;
    public TextView sample;
    public EditText size;
    public Options_layout(Context context) {
        super(context);
        initComponent(context);
    }

    public Options_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent(context);
    }

    private void initComponent(Context context) {
        // Subviews are looked up on the inflated view because it is attached only by the final
        // addView.
        View view = LayoutInflater.from(context).inflate(R.layout.settings_layout, this, false);
        passwordSwitch=view.findViewById(R.id.switch1);
        autoSwitch=view.findViewById(R.id.switch2);
        autoTTS=view.findViewById(R.id.ttsSwitch);
        password=view.findViewById(R.id.editText);
        from=view.findViewById(R.id.editFrom);
        to=view.findViewById(R.id.editTo);
        size=view.findViewById(R.id.editSize);
        sample=view.findViewById(R.id.tv_sample);
        LinearLayout layout=view.findViewById(R.id.layout);
        // Needs an Activity context for the cast below; the inner layout gets the screen width
        // minus 15 pixels and the parent's height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width-15,LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        addView(view);
    }
}
