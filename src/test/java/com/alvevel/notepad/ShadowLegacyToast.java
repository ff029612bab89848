package com.alvevel.notepad;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host setting, named in robolectric.properties: Robolectric's makeText gives a toast no view,
 * where a device gives an app that targets SDK 28, as this one does, the legacy view with the
 * text in android.R.id.message (which Notes_Activity centres). This puts that view back.
 */
@Implements(Toast.class)
public class ShadowLegacyToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        toast.setView(message);
        return toast;
    }
}
