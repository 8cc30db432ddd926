/*
 * Produces a Bitmap for Glide by reading one frame of a local video file and reducing it according
 * to the thumbnail kind. All the work happens inside loadData. The id combines the path, the
 * modification time and the kind, so a changed file or a different kind gives a different cache
 * entry.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;

/**
 * Glide fetcher that reads a video's first frame: 96x96 for MICRO_KIND, at most 512 pixels on the
 * longer side for MINI_KIND.
 */
public class VideoThumbnailDataFetcher implements DataFetcher<Bitmap> {
    private final File file;
    private final int kind;

    public VideoThumbnailDataFetcher(File file, int kind) {
        this.file = file;
        this.kind = kind;
    }

    @Override
    public Bitmap loadData(Priority priority) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(file.getAbsolutePath());
            frame = retriever.getFrameAtTime();
        } finally {
            // Releasing in finally frees the native retriever even when setDataSource throws on an
            // unreadable file.
            retriever.release();
        }
        // A file that opens but yields no frame becomes a thrown failure rather than a null
        // bitmap.
        if (frame == null) throw new Exception("No frame in " + file);
        if (kind == MediaStore.Video.Thumbnails.MICRO_KIND)
            return ThumbnailUtils.extractThumbnail(frame, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // The scale brings the longer side to 512. A 1920x1080 frame gives 0.2667 and a 512x288
        // result.
        float scale = 512f / Math.max(frame.getWidth(), frame.getHeight());
        // Frames already within 512 pixels are returned unchanged and never enlarged.
        if (scale >= 1) return frame;
        // The last argument turns on filtering for a smoother downscale.
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
    }

    @Override
    public void cleanup() {
    }

    @Override
    public String getId() {
        return file.getAbsolutePath() + "@" + file.lastModified() + "#" + kind;
    }

    @Override
    public void cancel() {
    }
}
