/*
 * Static helpers used across screens for saving bitmaps, scanning media, listing and creating
 * folders, unpacking sticker zips, decoding large images and filling native ad views. They keep no
 * state of their own. The helpers that need a context or a storage folder use App.mContext and the
 * folder names in AppConstants, so App must already have been created.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.telvovel.video.jodne.wala.apps.App;
import com.telvovel.video.jodne.wala.apps.R;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File, bitmap and view helpers shared by the screens. Methods needing a context use App.mContext.
 */
public class MyUtils {

    /**
     * Writes the bitmap to cache/images/image.png and returns that folder, or null on failure.
     */
    public static File saveToCacheDirectory(Bitmap bitmap) {
        File dir = new File(App.mContext.getCacheDir(), "images");
        dir.mkdirs();
        // The file name is fixed, so each call overwrites the previous image; callers get the
        // folder, not the file.
        return writePng(bitmap, new File(dir, "image.png")) ? dir : null;
    }

    /**
     * Saves the bitmap as a new PNG in the storage folder and lets the media store know of it.
     */
    public static void SaveImage(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.storageDirectory);
        dir.mkdirs();
        // A millisecond timestamp name keeps saves from overwriting each other; the file is
        // scanned only when writing succeeded.
        File file = new File(dir, "Image-" + System.currentTimeMillis() + ".png");
        if (writePng(bitmap, file)) notifyVideoMediaStoreScanner(file);
    }

    private static boolean writePng(Bitmap bitmap, File file) {
        // The stream is closed on success and failure alike; PNG is lossless, so the quality value
        // of 100 is ignored.
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Asks the media scanner to add the file (or folder) to the media store. */
    public static void notifyVideoMediaStoreScanner(File file) {
        MediaScannerConnection.scanFile(App.mContext, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** The file's size in megabytes. */
    public static float getFileSize(File file) {
        // Example: 5,242,880 bytes gives 5.0.
        return file.length() / (1024f * 1024f);
    }

    public static int getScreenWidth() {
        // Read from the system resources, so no context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Decodes an image file, sampled down so its longer side is at most 1024 pixels. */
    public static Bitmap getDecodeBitMap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only reads the size. Example: 4000x3000 doubles the sample to 2 (2000 is
        // still over 1024) and then to 4 (1000), so the bitmap decodes at about 1000x750. An
        // unreadable file leaves the sample at 1, and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1024) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** True when the folder exists afterwards. */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // An existing folder counts as success without calling mkdirs; a path that is an existing
        // file gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The folder's files in name order; empty when it is missing. */
    public static ArrayList<File> getFileList(File folder) {
        File[] files = folder.listFiles();
        ArrayList<File> list = new ArrayList<>();
        if (files != null) {
            // Files sort by comparing their path names character by character, e.g. 10.png before
            // 2.png.
            Arrays.sort(files);
            list.addAll(Arrays.asList(files));
        }
        return list;
    }

    /** True when the sticker pack is already unpacked in the resources folder. */
    public static boolean checkDirectory(String pack) {
        // list returns null for a missing folder, so a missing pack folder and an empty one both
        // mean not unpacked.
        String[] names = new File(Environment.getExternalStorageDirectory(), AppConstants.resourceStorage + "/" + pack).list();
        return names != null && names.length > 0;
    }

    /** Unpacks every entry of the zip file into the folder. */
    public static void unzip(File zipFile, File folder) throws IOException {
        // An entry whose resolved path leaves the folder, such as ../x, stops the unpack with an
        // IOException, and the entries already written stay.
        String root = folder.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                if (!file.getCanonicalPath().startsWith(root))
                    throw new IOException("Bad zip entry " + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for files whose folder entry came later or not at all.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int count;
                    while ((count = zip.read(buffer)) != -1) out.write(buffer, 0, count);
                }
            }
        }
    }

    /** Fills the native ad layout (ad_unified) with the ad's texts and hands the ad to the view. */
    public static void populateUnifiedNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView view) {
        ((TextView) view.findViewById(R.id.ad_headline)).setText(ad.getHeadline());
        ((TextView) view.findViewById(R.id.ad_body)).setText(ad.getBody());
        ((Button) view.findViewById(R.id.ad_call_to_action)).setText(ad.getCallToAction());
        // Only the headline, body and call-to-action are filled here; the view gets the ad once
        // those texts are set.
        view.setNativeAd(ad);
    }
}
