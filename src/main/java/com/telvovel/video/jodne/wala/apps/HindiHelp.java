/*
 * Holds no state and returns no result; the screen below it is shown again when this one finishes.
 */
package com.telvovel.video.jodne.wala.apps;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A plain help page about the editor's tools; the close button finishes it.
 */
public class HindiHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hindi_help);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
