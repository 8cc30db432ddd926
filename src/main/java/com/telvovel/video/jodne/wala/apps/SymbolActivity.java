/*
 * Shows a grid of sticker images grouped by category, fetching a category's zip archive from a
 * remote base URL into external storage when its local folder is missing, then extracting and
 * listing it. A category tap goes to downloadAndPopulate, which either asks through a confirm
 * dialog to download, leading to DownloadFileFromURL, then UnzipDownloadedFile, then a grid
 * refresh, or lists the existing folder directly. Tapping a grid item returns that image's tag
 * string as a result extra and finishes, sometimes after an interstitial ad gated by the shared
 * AppConstants.adShowCounter. Static fields carry the current category between dialogs, background
 * tasks and the permission callback.
 */
package com.telvovel.video.jodne.wala.apps;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telvovel.video.jodne.wala.apps.Utils.MyUtils;
import com.telvovel.video.jodne.wala.apps.adapter.SymbolAdapter;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class SymbolActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Ids passed to createDialog; the switch there uses them to pick which SweetAlertDialog to
     * build and show.
     */
    private static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private static final int DIALOG_UNZIP_PROGRESS = 1;
    private static final int DIALOG_BUTTONS = 2;
    GridView gridView;
    ImageView iv_back, iv_cool, iv_couple, iv_extra, iv_heart, iv_feather, iv_stroke, iv_splash, iv_speech, iv_food;
    ImageView iv_shiva, iv_mata, iv_ganesha, iv_hanuman, iv_krishna, iv_bharat, iv_doodle, iv_redownload;
    /**
     * Filled by MyUtils.getFileList for the category on screen and null until the first listing
     * succeeds, which the catch block in downloadAndPopulate relies on.
     */
    ArrayList fileList;
    SymbolAdapter adapter;
    /**
     * Kept in fields so the tasks' onPostExecute can dismiss the progress dialog that onPreExecute
     * opened.
     */
    private SweetAlertDialog pDialog, unzipDialog, downloadDialog;
    /**
     * Category the confirm dialog downloads; the Download listener reads it when tapped, not when
     * the dialog is built, so it must be set before createDialog(DIALOG_BUTTONS).
     */
    public static String directoryToDownload;
    final public static int progress_bar_type = 0;
    /**
     * targetDirectory always ends with "/" because both tasks append file names to it directly;
     * symbolDirectory is the last category requested and is used by the unzip listing and the
     * redownload button.
     */
    public static String targetDirectory, symbolDirectory, redownloadDirectory;
    public static boolean downloadFlag;
    /**
     * Remembers the last requested category so onRequestPermissionsResult can retry it after the
     * user grants storage access.
     */
    public static String dirName = "";
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symbol);
        findViewId();
        setupAdapter();
        // The listener reloads the shared interstitial after every close or failed load so one is
        // ready for the next item tap; the item-click handler later replaces this listener when it
        // shows the ad.
        if (AppConstants.admobInterstitial != null) {
            AppConstants.admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AppConstants.admobInterstitial.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    AppConstants.admobInterstitial.loadAd(new AdRequest.Builder().build());
                }
            });
            // Only requests when nothing is loaded, avoiding a second load over a ready ad.
            if (!AppConstants.admobInterstitial.isLoaded()) {
                requestNewInterstitial();
            }
        }
    }

    /**
     * Builds a request flagged for a test device and loads it into the shared interstitial.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("2870FAD1C909B0BEDD55B433B3DFC859")
                .build();

        AppConstants.admobInterstitial.loadAd(adRequest);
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
        // The banner is reloaded each time the activity returns to the foreground and made visible
        // only once a load succeeds, so a failed load leaves its layout visibility unchanged.
        final AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupAdapter() {
        gridView = findViewById(R.id.gridView);
        // The "various" category is shown on open, which can itself prompt for a download or a
        // storage permission.
        downloadAndPopulate("various");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Any non-negative counter enters here. With an ad loaded, the result is delivered
                // only when the ad closes, hence the early return. Without one, the else branch
                // does not return, so the code below also runs and leaves the counter at 1.
                if (AppConstants.adShowCounter >= 0) {
                    if (AppConstants.admobInterstitial.isLoaded()) {
                        AppConstants.admobInterstitial.show();
                        // Set after show() and replacing the onCreate listener, so closing this ad
                        // resets the counter, starts a reload and returns the tapped cell's tag.
                        AppConstants.admobInterstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                AppConstants.adShowCounter = 0;
                                AppConstants.admobInterstitial.loadAd(new AdRequest.Builder().build());
                                ImageView imageView = view.findViewById(R.id.imageView);
                                Intent returnIntent = new Intent();
                                // The tag on the cell's imageView is what the caller receives
                                // under ADD_SYMBOL; it must be non-null or toString throws.
                                returnIntent.putExtra(AppConstants.ADD_SYMBOL, imageView.getTag().toString());
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        });
                        Log.e("ADMOB", "In here " + AppConstants.adShowCounter);
                        return;
                    } else {
                        Log.e("NO ADMOB", "In here " + AppConstants.adShowCounter);
                        AppConstants.adShowCounter = 0;
                        AppConstants.admobInterstitial.loadAd(new AdRequest.Builder().build());

                        ImageView imageView = view.findViewById(R.id.imageView);
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(AppConstants.ADD_SYMBOL, imageView.getTag().toString());
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
                // Reached when the counter is negative or after the no-ad branch above.
                AppConstants.adShowCounter++;

                Log.e("NO AD", "In here " + AppConstants.adShowCounter);

                ImageView imageView = view.findViewById(R.id.imageView);
                Intent returnIntent = new Intent();
                returnIntent.putExtra(AppConstants.ADD_SYMBOL, imageView.getTag().toString());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    /**
     * Binds the category, redownload and back buttons; all of them route to this activity's
     * onClick.
     */
    private void findViewId() {
        iv_back = findViewById(R.id.iv_back);
        iv_cool = findViewById(R.id.iv_cool);
        iv_couple = findViewById(R.id.iv_couple);
        iv_extra = findViewById(R.id.iv_extra);
        iv_heart = findViewById(R.id.iv_heart);
        iv_feather = findViewById(R.id.iv_feather);
        iv_stroke = findViewById(R.id.iv_stroke);
        iv_splash = findViewById(R.id.iv_splash);
        iv_speech = findViewById(R.id.iv_speech);
        iv_food = findViewById(R.id.iv_food);
        iv_doodle = findViewById(R.id.iv_doodle);
        iv_ganesha = findViewById(R.id.iv_ganesha);
        iv_hanuman = findViewById(R.id.iv_hanuman);
        iv_krishna = findViewById(R.id.iv_krishna);
        iv_bharat = findViewById(R.id.iv_bharat);
        iv_shiva = findViewById(R.id.iv_shiva);
        iv_mata = findViewById(R.id.iv_mata);
        iv_redownload = findViewById(R.id.iv_redownload);
        iv_cool.setOnClickListener(this);
        iv_couple.setOnClickListener(this);
        iv_extra.setOnClickListener(this);
        iv_heart.setOnClickListener(this);
        iv_feather.setOnClickListener(this);
        iv_stroke.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_splash.setOnClickListener(this);
        iv_food.setOnClickListener(this);
        iv_speech.setOnClickListener(this);
        iv_doodle.setOnClickListener(this);
        iv_ganesha.setOnClickListener(this);
        iv_hanuman.setOnClickListener(this);
        iv_bharat.setOnClickListener(this);
        iv_krishna.setOnClickListener(this);
        iv_shiva.setOnClickListener(this);
        iv_mata.setOnClickListener(this);
        iv_redownload.setOnClickListener(this);
    }

    public void downloadAndPopulate(String symbolName) {
        // Recorded before any check so the redownload button targets the last tapped category even
        // when its folder is missing or permission is still pending.
        symbolDirectory = symbolName;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Write your message here.");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        downloadFlag = true;
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        downloadFlag = false;
                        dialog.cancel();
                    }
                });
        builder.create();
        dirName = symbolName;
        // Without permission a request is started and nothing is shown now; the result callback
        // calls back into this method with dirName.
        if (checkPermission()) {
            try {
                // A missing folder only prompts; the grid keeps its current contents until the
                // unzip task finishes.
                if (!MyUtils.checkDirectory(symbolName)) {
                    directoryToDownload = symbolName;
                    createDialog(DIALOG_BUTTONS);
                } else {
                    if (AppConstants.adShowCounter >= 2) {
                        if (mInterstitialAd != null) {
                            if (mInterstitialAd.isLoaded()) {
                                AppConstants.adShowCounter = 0;
                                mInterstitialAd.show();
                            }
                        }
                    }

                    // Each listing of an existing folder also advances the shared counter that the
                    // grid's item-click ad gating reads.
                    AppConstants.adShowCounter++;
                    // The path is external storage root, then resourceStorage, then the category,
                    // e.g. "heart" gives <root>/<resourceStorage>/heart, which is the same folder
                    // the unzip task lists through targetDirectory plus symbolDirectory.
                    fileList = MyUtils.getFileList(new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.resourceStorage + "/" + symbolName));
                    // An empty folder shows the storage error, yet the adapter below is still
                    // replaced, so the grid ends up empty rather than keeping the previous
                    // category.
                    if (fileList.isEmpty()) {
                        SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                        dlg.setTitleText("Storage Error");
                        dlg.setContentText("You may have moved the app to a SD card or there is no space on your phone. This is a problem with the OS or the hardware, the app is running without error. Email me at contact@support.example with details and I will help you to solve it.");
                        dlg.show();
                    }
                    adapter = new SymbolAdapter(this, R.layout.item_list_symbols, fileList, "");
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // The error dialog appears only when no list exists yet; if an earlier category's
                // list is present the failure is just printed and the grid keeps those items.
                if (fileList == null || fileList.isEmpty()) {
                    SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    dlg.setTitleText("Storage Error");
                    dlg.setContentText("You may have moved the app to a SD card or there is no space on your phone. This is a problem with the OS or the hardware, the app is running without error. Email me at contact@support.example with details and I will help you to solve it.");
                    dlg.show();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the full archive URL as its first argument and writes it to targetDirectory +
     * "downloadedfile.zip", overwriting any earlier archive; returns null on success or the
     * exception's text on failure, which onPostExecute receives on the UI thread.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the transfer and shows the non-cancelable spinner
            // stored in pDialog.
            createDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // The reported length comes from this first connection, while the body is read
                // through url.openStream().
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file
                OutputStream output = new FileOutputStream(targetDirectory + "downloadedfile.zip");
                // Bytes are copied in 1024-byte chunks; total is a long so total * 100 stays in
                // range for large files.
                byte data[] = new byte[1024];
                long total = 0;
                publishProgress("" + 0);
                // Percent is total * 100 / length, e.g. 524288 bytes read of 2097152 gives
                // 52428800 / 2097152 = 25.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // Any failure in opening, reading or writing lands here; its text becomes the task
                // result that onPostExecute shows.
                Log.e("Error: ", e.getMessage());
                return e.toString();
            }
            return null;
        }

        /**
         * Published values are discarded, so the progress dialog shows no percentage.
         */
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String error) {
            // Dismissed before the result is checked so the spinner closes on both success and
            // failure.
            if (pDialog != null)
                pDialog.dismissWithAnimation();
            // a failed download is reported and leaves nothing to unzip
            if (error != null) {
                SweetAlertDialog dlg = new SweetAlertDialog(SymbolActivity.this, SweetAlertDialog.ERROR_TYPE);
                dlg.setTitleText("Download failed");
                dlg.setContentText(error);
                dlg.show();
                return;
            }
            // unzip
            new UnzipDownloadedFile().execute("downloadedfile.zip");
        }
    }

    //unzip downloaded file
    class UnzipDownloadedFile extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            createDialog(DIALOG_UNZIP_PROGRESS);
        }

        /**
         * Resolves the archive name against targetDirectory and extracts into that same directory;
         * exceptions are only printed and null is always returned, so onPostExecute runs the
         * listing either way.
         */
        @Override
        protected String doInBackground(String... zipFileName) {
            try {
                File zipFile = new File(targetDirectory + zipFileName[0]);
                File targetDirectoryFile = new File(targetDirectory);
                MyUtils.unzip(zipFile, targetDirectoryFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            //display list of symbols from unzipped directory
            try {
                // Lists the folder named by symbolDirectory inside targetDirectory; the archive
                // itself is not consulted.
                fileList = MyUtils.getFileList(new File(targetDirectory + symbolDirectory));
                adapter = new SymbolAdapter(SymbolActivity.this, R.layout.item_list_symbols, fileList, SymbolActivity.this.targetDirectory);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissed after the listing attempt whether or not it succeeded.
            if (unzipDialog != null)
                unzipDialog.dismissWithAnimation();
        }
    }

    /**
     * Builds, shows and returns the dialog for the given id; an unknown id shows nothing and
     * returns null.
     */
    public SweetAlertDialog createDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Downloading stickers...");
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            case DIALOG_UNZIP_PROGRESS:
                unzipDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                unzipDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                unzipDialog.setTitleText("Extracting..");
                unzipDialog.setContentText("Extracting files. Please wait...");
                unzipDialog.setCancelable(false);
                unzipDialog.show();
                return unzipDialog;
            // The Download button calls downloadStickerFiles with directoryToDownload as it stands
            // at tap time; Cancel only dismisses.
            case DIALOG_BUTTONS:
                downloadDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Sticker Download")
                        .setContentText("Do you want to download the stickers ?")
                        .setConfirmText("Download")
                        .setCancelText("Cancel")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                downloadStickerFiles(directoryToDownload);
                                sDialog.dismissWithAnimation();
                            }
                        });
                downloadDialog.show();
                return downloadDialog;
            default:
                return null;
        }
    }

    /**
     * The storage root is created on first use, and the .nomedia file, which tells Android's media
     * scanner to skip the folder, is made only in that same step. A download of resourceURL plus
     * the name plus ".zip" then starts, e.g. "lovers" fetches resourceURL + "lovers.zip".
     */
    public void downloadStickerFiles(String directoryToDownload) {
        File directory = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.resourceStorage + "/");

        if (!directory.exists()) {
            directory.mkdirs();
            try {
                File noMedia = new File(directory, ".nomedia");
                noMedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set before the task starts because both background tasks read it to place and find the
        // archive.
        targetDirectory = Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.resourceStorage + "/";
        new DownloadFileFromURL().execute(AppConstants.resourceURL + directoryToDownload + ".zip");
    }

    @Override
    public void onClick(View v) {
        // Each category button maps to a fixed name used both as the remote archive name and as
        // the local folder name.
        if (R.id.iv_cool == v.getId()) {
            downloadAndPopulate("various");
        } else if (R.id.iv_couple == v.getId()) {
            downloadAndPopulate("lovers");
        } else if (R.id.iv_extra == v.getId()) {
            downloadAndPopulate("emojis");
        } else if (R.id.iv_feather == v.getId()) {
            downloadAndPopulate("feathers");
        } else if (R.id.iv_heart == v.getId()) {
            downloadAndPopulate("heart");
        } else if (R.id.iv_stroke == v.getId()) {
            downloadAndPopulate("strokes");
        } else if (R.id.iv_splash == v.getId()) {
            downloadAndPopulate("splash");
        } else if (R.id.iv_food == v.getId()) {
            downloadAndPopulate("food");
        } else if (R.id.iv_speech == v.getId()) {
            downloadAndPopulate("speechbubbles");
        } else if (R.id.iv_doodle == v.getId()) {
            downloadAndPopulate("doodles");
        } else if (R.id.iv_ganesha == v.getId()) {
            downloadAndPopulate("ganesha");
        } else if (R.id.iv_hanuman == v.getId()) {
            downloadAndPopulate("hanuman");
        } else if (R.id.iv_bharat == v.getId()) {
            downloadAndPopulate("india");
        } else if (R.id.iv_krishna == v.getId()) {
            downloadAndPopulate("krishna");
        } else if (R.id.iv_mata == v.getId()) {
            downloadAndPopulate("mata");
        } else if (R.id.iv_shiva == v.getId()) {
            downloadAndPopulate("shiva");
        }

        // A separate chain: redownload prompts for symbolDirectory even when its folder already
        // exists, and back finishes without setting a result, so the caller gets the default
        // canceled result.
        if (R.id.iv_redownload == v.getId()) {
            directoryToDownload = symbolDirectory;
            createDialog(DIALOG_BUTTONS);
        } else if (R.id.iv_back == v.getId()) {
            finish();
        }
    }

    /**
     * Below API 23 storage access is granted at install time. From API 23 on, a missing grant
     * starts an asynchronous request with code 777 and returns false at once; the outcome arrives
     * in onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 777);
                return false;
            }
        }
    }

    private boolean checkSharePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (checkSelfPermission("android.permission.") == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 777);
                return false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 777 is the request code both permission helpers use, so a grant from either one retries
        // the category saved in dirName.
        if (requestCode == 777) {
            // an interrupted request delivers empty results and counts as denied
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(SymbolActivity.this, "Permission Access Success", Toast.LENGTH_SHORT).show();
                downloadAndPopulate(dirName);
            } else {
                Toast.makeText(SymbolActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
