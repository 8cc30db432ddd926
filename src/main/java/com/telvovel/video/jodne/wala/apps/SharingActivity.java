/*
 * Shows a cached PNG and shares it through one Intent built once in onCreate. The image at
 * images/image.png in the cache dir of App.mContext is exposed through FileProvider, displayed,
 * and attached to that intent with a read grant. Each button only changes the intent's target
 * package before starting it. The layout and the promoted-app grid logic match the saved-video
 * screen, with AD_LIST_FRESH saved to or reloaded from preferences.
 */
package com.telvovel.video.jodne.wala.apps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.telvovel.video.jodne.wala.apps.Utils.PreferenceUtils;
import com.telvovel.video.jodne.wala.apps.adview.AdAdapter;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import java.io.File;

public class SharingActivity extends AppCompatActivity implements View.OnClickListener {
    GridView adView;
    AdAdapter adAdapter;
    ImageView fb, instagram, more, whatsapp;
    File filePath;
    Uri tempUri;
    ImageView savedImage;
    String path;
    /**
     * Shared and mutated by every button; the package set by one click stays on it until another
     * click replaces it.
     */
    Intent sharingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);


        fb = findViewById(R.id.shareFacebook);
        instagram = findViewById(R.id.shareInstagram);
        whatsapp = findViewById(R.id.shareWhatsapp);
        more = findViewById(R.id.shareMore);
        savedImage = findViewById(R.id.savedImage);

        fb.setOnClickListener(this);
        instagram.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        more.setOnClickListener(this);

        sharingIntent = new Intent(Intent.ACTION_SEND);
        // The PNG must already be written there; getUriForFile throws IllegalArgumentException if
        // this folder is not among the provider's configured paths.
        File imagePath = new File(App.mContext.getCacheDir(), "images");
        File newFile = new File(imagePath, "image.png");
        Uri contentUri = FileProvider.getUriForFile(this, "com.telvovel.video.jodne.wala.apps.provider", newFile);
        savedImage.setImageURI(contentUri);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type comes from the provider, which derives it from the extension, e.g.
        // image/png for image.png.
        sharingIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);


        // A non-empty list is persisted; an empty one is replaced by the saved copy, and read
        // failures are ignored, leaving the list as it was.
        if (AppConstants.AD_LIST_FRESH.size() > 0) {
            PreferenceUtils.getPreference().init(this);
            PreferenceUtils.getPreference().writeData();
        }

        if (AppConstants.AD_LIST_FRESH.size() <= 0) {
            try {
                AppConstants.AD_LIST_FRESH = PreferenceUtils.getPreference().readData();
            } catch (Exception ex) {

            }
        }

        adAdapter = new AdAdapter(this, AppConstants.AD_LIST_FRESH, 6);

        adView = findViewById(R.id.adView);

        adView.setAdapter(adAdapter);

        adView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the package name from the row's appURL text; the store app is tried first,
                // then the web listing when no activity handles the market URI.
                String packageName = ((TextView) view.findViewById(R.id.appURL)).getText().toString();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareFacebook:
                try {
                    // Each targeted share throws ActivityNotFoundException when that one app is
                    // missing, which is caught to show a toast.
                    sharingIntent.setPackage("com.facebook.katana");
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Facebook app not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shareInstagram:
                try {
                    sharingIntent.setPackage("com.instagram.android");
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Instagram app not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shareWhatsapp:
                try {
                    sharingIntent.setPackage("com.whatsapp");
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Whatsapp not found", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.shareMore:
                try {
                    // Clearing the package is needed because an earlier targeted click leaves it
                    // set, which would otherwise restrict the chooser to that app.
                    sharingIntent.setPackage(null);
                    startActivity(Intent.createChooser(sharingIntent, "Share Your Name Art"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "Could not share file. Try again.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
