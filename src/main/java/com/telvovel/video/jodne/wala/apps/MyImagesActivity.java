/*
 * Lists the files in the app's storage folder on external storage and shares a tapped one as an
 * image. showAllFiles re-reads the folder on every onResume, so files added while the screen was
 * hidden appear when it returns. It relies on the list view found in onCreate. The back icon
 * finishes the activity.
 */
package com.telvovel.video.jodne.wala.apps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.telvovel.video.jodne.wala.apps.adapter.MyImagesAdapter;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import java.io.File;

public class MyImagesActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_images);
        findViewId();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAllFiles();
    }

    private void showAllFiles() {
        File[] listed = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.storageDirectory).listFiles();
        // listFiles() returns null when the folder does not exist yet
        final File[] files = listed != null ? listed : new File[0];

        // A fresh adapter on each resume keeps the rows in step with the latest listing; an empty
        // or absent folder gives an empty list.
        MyImagesAdapter adapter = new MyImagesAdapter(this, R.layout.item_my_images, files);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // files is the array captured at this resume, so position indexes the same order
                // the adapter shows; getUriForFile throws if the file lies outside the provider's
                // configured paths.
                Uri uri = FileProvider.getUriForFile(
                        MyImagesActivity.this,
                        "com.telvovel.video.jodne.wala.apps.provider",
                        files[position]);
                shareIntent.setType("image/*");
                // Without this grant the receiving app could not open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share Name Art"));
            }
        });
    }


    /**
     * Must run before onResume, because showAllFiles needs listView to be set.
     */
    private void findViewId() {
        iv_back = findViewById(R.id.iv_back);
        listView = findViewById(R.id.listView);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
