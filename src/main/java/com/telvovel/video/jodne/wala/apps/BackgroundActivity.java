/*
 * Lets the user pick a background picture from the app's assets and returns it to the caller.
 */
package com.telvovel.video.jodne.wala.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvovel.video.jodne.wala.apps.adapter.BackgroundAdapter;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

/**
 * Grid of the gradient pictures in assets/gradients. A tap returns -11 with ADD_BG set to the
 * picture's asset path.
 */
public class BackgroundActivity extends AppCompatActivity {
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        gridView = findViewById(R.id.gv_backgrounds);
        // Starts empty, so if listing the assets fails the grid shows nothing rather than the
        // adapter getting null.
        String[] files = new String[0];
        try {
            files = getAssets().list("gradients");
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridView.setAdapter(new BackgroundAdapter(this, R.layout.item_list_bg_images, files, "gradients/"));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The adapter tags each image with its asset path.
                data.putExtra(AppConstants.ADD_BG, "" + view.findViewById(R.id.imageView).getTag());
                // -11 is a custom result code, not RESULT_OK, so the caller must check for it to
                // find ADD_BG.
                setResult(-11, data);
                finish();
            }
        });
    }
}
