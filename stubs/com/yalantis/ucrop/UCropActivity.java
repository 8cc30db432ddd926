// Stand-in for the uCrop UCropActivity, written for this project: shows the picture with a crop
// window; the button tagged "ucrop_done" writes the crop to the output file:// Uri and returns it.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private CropImageView cropView;

    /**
     * Only a crop window and a Done button are offered. uCrop's toolbar and its rotate and scale
     * controls are absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        cropView = new CropImageView(this);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("Done");
        done.setTag("ucrop_done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null)
                throw new IOException("Cannot decode " + input);
            cropView.setImageBitmap(bitmap);
        } catch (Exception e) {
            fail(e);
        }
    }

    /** Writes the crop, scaled down to the max size, in the chosen format and quality. */
    private void saveCrop() {
        Bundle extras = getIntent().getExtras();
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap crop = cropView.getCroppedImage();
            int maxX = extras.getInt(UCrop.EXTRA_MAX_X), maxY = extras.getInt(UCrop.EXTRA_MAX_Y);
            float scale = Math.min((float) maxX / crop.getWidth(), (float) maxY / crop.getHeight());
            if (maxX > 0 && maxY > 0 && scale < 1)
                crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(crop.getWidth() * scale)), Math.max(1, Math.round(crop.getHeight() * scale)), true);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(extras.getString(UCrop.EXTRA_FORMAT, "JPEG"));
            try (OutputStream out = new FileOutputStream(new File(output.getPath()))) {
                if (!crop.compress(format, extras.getInt(UCrop.EXTRA_QUALITY, 90), out))
                    throw new IOException("Cannot write " + output);
            }
            // Only the output Uri is returned. uCrop also puts the crop's aspect ratio, size and
            // offsets in the result.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            finish();
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        finish();
    }
}
