/*
 * Lists chosen video files as thumbnails, each with a cancel button that removes its entry. The
 * constructor shares the caller's path list with ArrayAdapter and builds one Glide request
 * template that turns a video File into a Bitmap. getView binds the current position to the cancel
 * button. A click removes that entry, publishes the remaining paths to AppConstants.videoPathList
 * and redraws. refreshAdapter replaces the contents of the same list object.
 */
package com.telvovel.video.jodne.wala.apps.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.telvovel.video.jodne.wala.apps.R;
import com.telvovel.video.jodne.wala.apps.Utils.PoolingResourceDecoder;
import com.telvovel.video.jodne.wala.apps.Utils.VideoThumbnailBitmapModelLoader;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

public class VideoMergeListAdapter extends ArrayAdapter
{
    String savedFilename;
    String tempPath;
    int pos;

    private Context context;
    private int layoutResourceId;
    private ArrayList list = new ArrayList();
    AssetManager assetManager;
    String assetPath;
    VideoView vv;
    ViewHolder vh;

    /**
     * Request template reused by every getView call; each load supplies a File and yields a
     * Bitmap.
     */
    GenericRequestBuilder<File, ?, ?,Bitmap> thumbLoader ;
    public VideoMergeListAdapter(Context context, int layoutResourceId,
                                 ArrayList list, String path)
    {
        super(context, layoutResourceId, list);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        // Replaces the empty default list, so this adapter, ArrayAdapter and the caller all work
        // on one list object.
        this.list = list;
        assetManager = context.getAssets();
        assetPath=path;

        // Loads video thumbnails as bitmaps, caching the JPEG-encoded result on disk
        thumbLoader = Glide.with(context)
                .using(new VideoThumbnailBitmapModelLoader(), Bitmap.class).from(File.class).as(Bitmap.class)
                .decoder( new PoolingResourceDecoder( context))
                .diskCacheStrategy( DiskCacheStrategy.RESULT)
                .encoder( new BitmapEncoder( Bitmap.CompressFormat.JPEG, /*quality*/75))
                .cacheDecoder( new FileToStreamDecoder<Bitmap>( new StreamBitmapDecoder( context)));
    }

    /**
     * Clears and refills in place rather than swapping references, so ArrayAdapter keeps seeing
     * the same list.
     */
    public void refreshAdapter(ArrayList list)
    {
        this.list.clear();

        this.list.addAll(list);

        notifyDataSetChanged();
    }
    static class ViewHolder
    {
        ImageView image,cancel;

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        final ViewHolder viewHolder;

        if (view == null)
        {
            final LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            view = inflater.inflate(layoutResourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = view.findViewById(R.id.iv_myimages);
            viewHolder.cancel = view.findViewById(R.id.iv_cancel);

            // The listener is attached only when a row is first inflated; recycled rows keep it
            // and read the position from the tag.
            viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current position is kept in the tag, since views are recycled
                    int index = (Integer) v.getTag();
                    // Removing from the shared list also lowers ArrayAdapter's count, because both
                    // hold the same object.
                    list.remove(index);

                    // Publishes a fresh copy, so later removals here do not change the published
                    // list.
                    AppConstants.videoPathList = new ArrayList<String>(list);

                    notifyDataSetChanged();
                }
            });

            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Reset on every bind: after index 1 of three paths is removed, the row now showing the
        // former third path carries tag 1.
        viewHolder.cancel.setTag(position);
        try {
            // Entries must be String paths; a failed cast or a load error is printed, and the
            // image is not reloaded.
            thumbLoader.load(new File((String) list.get(position)))
                    .into(viewHolder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }
}
