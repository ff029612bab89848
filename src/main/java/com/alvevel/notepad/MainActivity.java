/*
 * Entry screen that reads the stored options. It opens the notes screen at once, or, when the app
 * lock is on, waits until the typed password matches. Either way it then finishes itself, so back
 * does not return here.
 */
package com.alvevel.notepad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {
    DatabaseHandler db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
             db = new DatabaseHandler(this);
            Ad.setAd(this, "ca-app-pub-0000000000000000~0000000000",
                    "ca-app-pub-0000000000000000/0000000000", true);
            // Loads the options row, creating it with default values on first run.
            final Options options = db.getOptions();
            if (options.is_locked) {
                Button button = findViewById(R.id.button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText passwordText = findViewById(R.id.editText);
                        // Plain string comparison against the stored password. A wrong entry
                        // clears the field and shows a toast, leaving the user on this screen.
                        if (passwordText.getText().toString().equals(options.password)) {
                            Intent notes_activity = new Intent(MainActivity.this, Notes_Activity.class);
                            MainActivity.this.startActivity(notes_activity);
                            finish();
                        } else {
                            passwordText.setText("");
                            Toast.makeText(MainActivity.this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                EditText passwordText = findViewById(R.id.editText);
                passwordText.requestFocus();
                Intent notes_activity = new Intent(MainActivity.this, Notes_Activity.class);
                startActivity(notes_activity);
                finish();
            }
        }catch (Exception exc){
            exc.printStackTrace();
        }
    }
}
