package com.alvevel.notepad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvevel.mylibrary.GUIHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.Random;

/**
 * Editor screen for one note. It may ask for the password first, then autosaves every 5 seconds
 * while resumed, and offers export, email and read-aloud.
 */
public class write_activity extends AppCompatActivity implements Runnable {

    // Characters that cannot be part of a filename
    private static final String ReservedChars = "|\\?*<\":>+[]/'";
    // The utterance id for the TextToSpeech engine
    static final String TTSId = String.valueOf(new Random(5318008).nextInt());

    // This variable's value is true if and only if this activity is open.
    // This is important since we need to know when to stop the timers.
    private boolean is_open;
    // This variable holds weather or not we should change the layout to
    // fit our night theme
    boolean night_mode;
    // This variable is true if and only if the user entered the correct
    // password.
    boolean correct;
    // This variable holds weather or not the activity is "active" in other
    // words, Focused.
    boolean active;

    // This variable represents the timer that checks for changes that need
    // to be reflected in the GUI. (such as Night mode changes and text changes)
    Thread t;

    DatabaseHandler db;
    Options options;
    // This is the dialog that holds the password, and the dialog that holds
    // the additional options
    Dialog dialog;
    // This is the note we will be using
    Note note;
    // The TextEditText in which the user will be editing their notes
    EditText editText;
    // Our handle on the child scroll view
    ScrollView sv;
    // Our handle to the "More" button
    Button more;
    // TextToSpeech object
    TextToSpeech tts;

    /**
     * True only when an ad exists but tryShowing() returned false.
     */
    boolean failed_ad = false;

    // Applies the colours of the current theme to this activity
    @Override
    public void run() {
        int background, text;
        // Reads the current option rather than the night_mode field, so it follows the latest
        // setting.
        if(options.night_mode){
            background = Color.parseColor("#202020");
            text = Color.WHITE;
            more.setBackgroundColor(Color.WHITE);
        }else{
            text = Color.BLACK;
            background = Color.parseColor("#F5F5D0");
            more.setTextColor(background);
        }
        more.setBackgroundResource(R.drawable.ic_action_overflow);
        sv.setBackgroundColor(background);
        editText.setBackgroundColor(background);
        editText.setTextColor(text);
        editText.setHintTextColor(text);
        ((TextView) findViewById(R.id.tv)).setTextColor(text);
        db.setOptions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity);
        // Must be true before drawStuff starts the timer thread, which stops as soon as it sees it
        // false.
        setIs_open(true);
        Ad ad = Ad.getAd();
        if(ad != null && !ad.tryShowing()){
            failed_ad = true;
        }
        // Storing the intent
        Intent intent = getIntent();
        // -1 is used as the default value, meaning no note was given
        int id = intent.getIntExtra(getResources().getString(R.string.note), -1);

        sv = findViewById(R.id.sv);
        editText = findViewById(R.id.edit_text);
        more = findViewById(R.id.btn_more);
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
        db = new DatabaseHandler(this);
        options = Options.getOptions();
        // With no note id, note stays null and drawStuff never runs, so the editor stays empty and
        // no timer starts.
        if(id != -1){
            note = db.getNote(id);
            // Setting the title of the note for reference:
            ((TextView) findViewById(R.id.tv)).setText(note.title);
            // If this boolean is true, the note is locked and the
            // password has to be asked for.
            boolean lock = intent.getBooleanExtra(getResources().getString(R.string.lock), true);
            // A missing lock extra defaults to true, so the password is asked for unless the
            // caller says otherwise.
            if(lock){
                // The start value is false.
                correct = false;
                // Lots of builders and inflators and stuff to make
                // the dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Reuses the add_note layout; its radio group is hidden once the dialog is shown.
                builder.setView(getLayoutInflater().inflate(R.layout.add_note, sv,false));
                // Add the Ok button
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sign in the user
                        // Getting the input text from the dialog
                        String text = ((EditText) write_activity.this.dialog.findViewById(R.id.editText)).getText().toString();
                        // An empty entry is rejected before comparing. Like a wrong one, the
                        // dismiss listener then finishes the activity.
                        if(text.length()<1){
                            // If the password is less than 1 character, that means
                            // it is incorrect.
                            Toast.makeText(write_activity.this, R.string.wrong_password,
                                    Toast.LENGTH_LONG).show();
                            correct = false;
                            // Make sure it is dismissed
                            write_activity.this.dialog.dismiss();
                            return;
                        }
                        // Compare the strings.
                        if(!text.equals(options.password)){
                            // The password is incorrect, let's finish the activity
                            Toast.makeText(write_activity.this, R.string.wrong_password,
                                    Toast.LENGTH_LONG).show();
                            correct = false;
                            write_activity.this.dialog.dismiss();
                            return;
                        }
                        // Password is correct, let's draw the layout
                        write_activity.this.dialog.dismiss();
                        correct = true;
                    }
                });
                // Add the Cancel button (The user clicked the cancel button)
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Close the activity
                        correct = false;
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                // When we dismiss the dialogue, we want to check if it was dismissed correctly
                // If so, that means that the user entered the correct password, so we should
                // start working with the layout.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface _dialog) {
                        if(correct){
                            drawStuff();
                        }else
                            // Close this activity since the password was
                            // incorrect
                            write_activity.this.finish();
                    }
                });
                dialog.show();
                // These lookups come after show() because the dialog's views are only installed
                // once it is shown.
                EditText et = dialog.findViewById(R.id.editText);
                // Set the hint text to be the default password hint
                et.setHint(R.string.password);
                // Input type which will make the typing stuff into dots:
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                TextView tv = dialog.findViewById(R.id.textView);
                // Depending on the note type, the hint changes
                tv.setText(note.is_diary ? getResources().getString(R.string.password3) :
                        getResources().getString(R.string.password2));
                // The event options are not needed in the password dialog
                (dialog.findViewById(R.id.radio_group)).setVisibility(View.GONE);
            }else{
                // The note isn't locked, so let's just
                // keep walking our merry road.
                if(ad != null && !failed_ad){
                    // This should wait for the ad to show up
                    ad.setAdListener(new Runnable() {
                        @Override
                        public void run() {
                            drawStuff();
                        }
                    });
                }else
                    drawStuff();
            }
        }
    }

    /**
     * Precondition: note is loaded. Runs once, after unlock or after the ad. It fills the editor,
     * starts the autosave thread, wires the More button, creates the TTS engine and applies the
     * night mode.
     */
    void drawStuff(){
        editText.setText(note.body);
        // Puts the cursor at the end of the body.
        editText.setSelection(note.body.length());
        editText.setTextSize(options.size);
        // The timer thread only posts messages; reading the editor and saving happen in MyHandler.
        final MyHandler handler = new MyHandler(this);
        // This will be our counter
        t = new Thread(new Runnable() {
            public void run() {
                try {
                    // Sleep first
                    Thread.sleep(5000);
                }catch(Exception e){}
                // Only is_open ends this loop, because interrupts are swallowed by the sleeps. It
                // is checked once per wake, so the thread can outlive the activity by up to 5
                // seconds.
                while(true) {
                    if(!is_open){
                        return;
                    }
                    // While paused no saves are queued, but the thread keeps looping.
                    if(active){
                        // Send a notification to our handler in order
                        // to save changes
                        Message message = new Message();
                        // arg1 0 is the only code MyHandler acts on: save the body and recheck
                        // auto night mode.
                        message.arg1 = 0;
                        handler.sendMessage(message);
                    }
                    try {
                        // Sleep for 5 seconds
                        Thread.sleep(5000);
                    } catch (Exception e) {}
                }
            }
        });
        t.start();
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options
                AlertDialog.Builder builder = new AlertDialog.Builder(write_activity.this);
                builder.setView(getLayoutInflater().inflate(R.layout.more_layout, sv,false));

                // Reuses the shared dialog field, so the buttons below dismiss this options
                // dialog, not the password one.
                dialog = builder.create();
                dialog.show();
                if(options.night_mode){
                    // Black background
                    // White text
                    ConstraintLayout layout = dialog.findViewById(R.id.layout);
                    layout.setBackgroundColor(Color.parseColor("#202020"));
                    ((TextView) dialog.findViewById(R.id.tv_xprt)).setTextColor(Color.WHITE);
                    ((TextView) dialog.findViewById(R.id.tv_tts)).setTextColor(Color.WHITE);
                }
                dialog.findViewById(R.id.btn_gmail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        sendEmail();
                    }
                });
                dialog.findViewById(R.id.btn_xprt_txt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        writeToFile(".txt",editText.getText().toString(),write_activity.this);
                    }
                });
                dialog.findViewById(R.id.btn_xprt_docs).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        writeToFile(".docx",editText.getText().toString(),write_activity.this);
                    }
                });
                dialog.findViewById(R.id.btn_xprt_pdf).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // Hiding the more button
                        more.setVisibility(View.GONE);
                        writeToPDF(sv);
                        more.setVisibility(View.VISIBLE);
                    }
                });
                dialog.findViewById(R.id.btn_tts).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Save the current text before speaking it
                        Message message = new Message();
                        message.arg1 = 0;
                        handler.handleMessage(message);
                        // The speak overload with an utterance id exists from API 21; older
                        // versions use the three-argument form.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                            tts.speak(note.body,TextToSpeech.QUEUE_FLUSH,null,TTSId);
                        }else{
                            tts.speak(note.body,TextToSpeech.QUEUE_FLUSH,null);
                        }
                    }
                });
            }
        });
        // Replaces the engine made in onCreate, which is shut down first. Once it is ready, the body
        // is read in US English only if auto_tts is on.
        tts.shutdown();
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(options.auto_tts) {
                    tts.setLanguage(Locale.US);
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        tts.speak(note.body,TextToSpeech.QUEUE_FLUSH,null,TTSId);
                    }else{
                        tts.speak(note.body,TextToSpeech.QUEUE_FLUSH,null);
                    }
                }
            }
        });
        // Saving night mode status
        night_mode = options.night_mode;
        // If we have to change to night mode, or not, we do
        // that right now.
        options.setNight_mode(night_mode,this);
    }

    // This will happen whenever a timer ends
    @SuppressLint("HandlerLeak")
    private class MyHandler extends GUIHandler{
        MyHandler(Activity act){
            super(act);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the text was changed, we need to save it
            // (only once the note's text has been loaded into the editor)
            if(msg.arg1 == 0 && t != null){
                String text = editText.getText().toString();
                // Writes only when the text differs, so idle ticks leave the database alone.
                if(!text.equals(note.body)){
                    note.body = text;
                    db.updateBody(note);
                }
                if(options.auto_night_mode){
                    boolean result = options.is_it_night_rn();
                    // setNight_mode is called only on a change, e.g. when is_it_night_rn() turns
                    // from false to true.
                    if(night_mode!=result){
                        options.setNight_mode(result,write_activity.this);
                        night_mode = result;
                    }
                }
            }
        }
    }
    // Saves the note one last time when the activity closes
    void setIs_open(boolean new_is_open){
        this.is_open = new_is_open;
        // Closing also queues one last save. MyHandler drops it if drawStuff never ran, since t is
        // still null then.
        if(!new_is_open) {
            Message message = new Message();
            message.arg1 = 0;
            (new MyHandler(write_activity.this)).sendMessage(message);
        }
    }
    @Override
    protected void onPause() {
        // Cleared before anything else so the timer stops queueing saves while paused. Speech is
        // stopped too.
        active = false;
        super.onPause();
        if(tts.isSpeaking()){
            tts.stop();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // is_open only turns false in onDestroy, so this does not restart a stopped timer.
        setIs_open(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }
    @Override
    protected void onDestroy() {
        // Queues the final save before the activity is torn down.
        setIs_open(false);
        if(tts.isSpeaking()){
            tts.stop();
        }
        tts.shutdown();
        super.onDestroy();
    }
    // Send to email stuff
    protected void sendEmail() {
        Log.i("Send email", "");
        String[] TO = {};
        String[] CC = {};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, note.title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());

        try {
            startActivity(Intent.createChooser(emailIntent, "Send this " + (note.is_diary ? "diary" : "note") + " to someone"));
            // The activity closes only once the chooser starts. If no app can handle it, it stays
            // open and shows a toast.
            finish();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(write_activity.this, R.string.no_email, Toast.LENGTH_LONG).show();
        }
    }
    // Rest of export stuff
    private void writeToPDF(View v){
        PdfDocument document = new PdfDocument();

        int pageWidth, pageHeight;
        // The page takes the view's pixel size as PDF points, e.g. a 1080x1920 view gives a
        // 1080x1920-point page. Anything drawn past those bounds falls outside it.
        pageWidth = v.getWidth();
        pageHeight = v.getHeight();

        PdfDocument.PageInfo pageInfo =
                new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

        // Start a page
        PdfDocument.Page page = document.startPage(pageInfo);

        // Draw something on the page
        v.draw(page.getCanvas());

        // Finish the page
        document.finishPage(page);

        try {
            String name = note.title;
            // Any reserved character in the title replaces the whole name with "new note " or "new
            // diary " plus a random int, e.g. "new note 42". The loop stops at the first hit.
            for(char c : ReservedChars.toCharArray()){
                if(name.contains(c+"")){
                    name = "new "+(note.is_diary ? "diary " : "note ")+String.valueOf(new Random().nextInt());
                    break;
                }
            }
            // Write the document content
            String target = getFilesDir().getAbsolutePath()+"/"+name+ ".pdf"
                    ;
            // A file with the same name in the app's files directory is overwritten.
            FileOutputStream out = new FileOutputStream(target);
            document.writeTo(out);
            out.close();
            // The path is shown only once the write succeeded. IOExceptions are dropped silently.
            Toast.makeText(this,"The file is located at: "+target,Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // Do nothing
        }

        // close the document
        document.close();
    }
    private void writeToFile(String extension, String data, Context context) {
        try {
            String name = note.title;
            // Same naming rule as writeToPDF.
            for(char c : ReservedChars.toCharArray()){
                if(name.contains(c+"")){
                    name = "new "+(note.is_diary ? "diary " : "note ")+String.valueOf(new Random().nextInt());
                    break;
                }
            }
            // Opens the file in the app's private files directory, replacing any file of the same
            // name.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(name+extension, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
            Toast.makeText(this,"The file is located at: "+getFilesDir().getAbsolutePath()+"/"+name+extension,Toast.LENGTH_LONG).show();
        }
        catch (IOException e) {
            // Do nothing
        }
    }
}
