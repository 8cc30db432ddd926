/*
 * Glide model loader that turns a video File into a Bitmap fetcher, choosing the MediaStore
 * thumbnail size from the requested target dimensions.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;

public class VideoThumbnailBitmapModelLoader implements ModelLoader<File, Bitmap> {

    @Override
    public DataFetcher<Bitmap> getResourceFetcher(File model, int width, int height) {
        int kind;
        // small target sizes only need the micro thumbnail
        if (width <= 96 && height <= 96) {
            kind = MediaStore.Video.Thumbnails.MICRO_KIND;
        } else {
            kind = MediaStore.Images.Thumbnails.MINI_KIND;
        }
        return new VideoThumbnailDataFetcher(model, kind);
    }

}
