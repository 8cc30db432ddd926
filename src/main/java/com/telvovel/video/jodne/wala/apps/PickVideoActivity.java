/*
 * Acts as a pass-through video picker: it opens a chooser for the system video gallery at once and
 * returns two path forms of the picked video to its caller.
 */
package com.telvovel.video.jodne.wala.apps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.telvovel.video.jodne.wala.apps.Utils.UriUtils;

public class PickVideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, "Select Video"), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the launch in onCreate; on cancel or any other code it finishes
        // without setResult, so the caller receives RESULT_CANCELED and no extras.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Intent intent = new Intent();
            String videoPath = UriUtils.getPath(this, uri);
            intent.putExtra("VIDEOPATH", videoPath);
            intent.putExtra("REALVIDEOPATH", UriUtils.getRealPathFromURI(uri, this));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }
}
