/*
 * Wraps a bitmap that a Glide fetcher has already produced into a Glide bitmap resource tied to
 * the app-wide bitmap pool. Nothing is decoded here.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Glide decoder that takes the bitmap a fetcher already made (a video thumbnail) and wraps it as a
 * resource whose memory goes back to Glide's bitmap pool.
 */
public class PoolingResourceDecoder implements ResourceDecoder<Bitmap, Bitmap> {
    private final BitmapPool pool;

    public PoolingResourceDecoder(Context context) {
        // The pool is fetched once from the Glide singleton and reused for every decode.
        pool = Glide.get(context).getBitmapPool();
    }

    @Override
    public Resource<Bitmap> decode(Bitmap source, int width, int height) {
        // Width and height are ignored. The bitmap goes through at the size it arrives with, and
        // nothing is scaled here.
        return BitmapResource.obtain(source, pool);
    }

    @Override
    public String getId() {
        // A fixed id, because the result depends only on the source and not on any decoder
        // setting.
        return "PoolingResourceDecoder";
    }
}
