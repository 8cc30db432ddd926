/*
 * Shows a grid of other apps from the shared ad list, each tap opening that app's store page, with
 * buttons to leave or stay.
 */
package com.telvovel.video.jodne.wala.apps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvovel.video.jodne.wala.apps.adview.AdAdapter;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

/**
 * Shown when Back is pressed on the start and editor screens. Leaving returns -15 so the caller
 * finishes too; staying (or Back) returns without it.
 */
public class AppWall extends AppCompatActivity {
    GridView adViewGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_wall);
        adViewGrid = findViewById(R.id.gv_apps);
        // An adapter failure is only logged, leaving the grid without items while the buttons
        // still work.
        try {
            // AD_LIST stays null when the splash screen never loaded it, so the grid stays empty.
            adViewGrid.setAdapter(new AdAdapter(this, AppConstants.AD_LIST, 6));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adViewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's appURL text holds the store id that both links end with.
                TextView appurl = view.findViewById(R.id.appURL);
                try {
                    // The market link opens the store app; when no app handles it, startActivity
                    // throws ActivityNotFoundException and the same id is opened as a web page
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appurl.getText().toString())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appurl.getText())));
                }
            }
        });
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -15 is a result code of this app's own, not RESULT_OK, so a caller has to check
                // for it explicitly.
                setResult(-15);
                finish();
            }
        });
        findViewById(R.id.btn_stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing with no result set returns RESULT_CANCELED to the caller.
                finish();
            }
        });
    }
}
