/*
 * Shows a single padded text view whose message is the not_genuine string filled with the reason
 * extra from the starting intent; if there is no reason extra, the format receives null.
 */
package com.dorteza;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user that this copy of the app is not genuine, with the reason that MyApp found.
 */
public class BadGuyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setPadding(32, 32, 32, 32);
        message.setText(getString(R.string.not_genuine, getIntent().getStringExtra("reason")));
        setContentView(message);
    }
}
