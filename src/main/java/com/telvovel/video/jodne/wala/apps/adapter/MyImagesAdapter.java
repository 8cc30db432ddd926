/*
 * Backs a list of saved files with one row per file. Each row reuses a recycled view when Android
 * offers one. The file is first decoded as an image through MyUtils, and when that gives nothing,
 * a regular file is tried as a video through VideoThumbnailDataFetcher. Whatever is obtained is
 * cropped to a 200x200 square for the row's picture.
 */
package com.telvovel.video.jodne.wala.apps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovel.video.jodne.wala.apps.R;
import com.telvovel.video.jodne.wala.apps.Utils.MyUtils;
import com.telvovel.video.jodne.wala.apps.Utils.VideoThumbnailDataFetcher;

import java.io.File;

/**
 * Lists saved files with a small picture (the image itself, or a video's frame) and the name.
 */
public class MyImagesAdapter extends ArrayAdapter<File> {
    private final int layoutResourceId;

    public MyImagesAdapter(Context context, int layoutResourceId, File[] files) {
        super(context, layoutResourceId, files);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing the recycled row avoids inflating a new layout for each item while scrolling.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        File file = getItem(position);
        // Decoding runs again on every getView call, including calls for reused rows.
        Bitmap picture = MyUtils.getDecodeBitMap(file.getPath());
        // Directories and files that decoded as images skip the video attempt.
        if (picture == null && file.isFile()) {
            try {
                // The fetcher ignores the priority, so null is passed. MINI_KIND bounds the frame
                // at 512 pixels before the 200x200 crop.
                picture = new VideoThumbnailDataFetcher(file, MediaStore.Video.Thumbnails.MINI_KIND).loadData(null);
            } catch (Exception e) {
                // not a picture nor a video: the row shows only the name
            }
        }
        ((ImageView) view.findViewById(R.id.iv_myimages)).setImageBitmap(
                ThumbnailUtils.extractThumbnail(picture, 200, 200));
        ((TextView) view.findViewById(R.id.tv_myimages)).setText(file.getName());
        // The same view is returned whether it was inflated or reused.
        return view;
    }
}
