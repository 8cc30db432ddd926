/*
 * ArrayAdapter that shows background images bundled as app assets. Each row reuses a ViewHolder
 * kept in the row tag. The image is loaded through UrlImageViewHelper from an android_asset URL
 * built from the folder path and the file name at that position.
 */
package com.telvovel.video.jodne.wala.apps.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.telvovel.video.jodne.wala.apps.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class BackgroundAdapter extends ArrayAdapter {

    private int layoutResourceId;
    private Context context;
    private String list[];
    AssetManager assetManager;
    String assetPath;

    /**
     * path is joined directly to each name, so it must end with a separator, e.g. "bg/" plus
     * "a.jpg" gives the asset bg/a.jpg.
     */
    public BackgroundAdapter(Context context, int layoutResourceId, String[] list,String path) {
        super(context, layoutResourceId, list);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.list = list;
        this.assetManager = context.getAssets();
        assetPath=path;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = row.findViewById(R.id.imageView);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        try {
            UrlImageViewHelper.setUrlDrawable(holder.image,"file:///android_asset/" + assetPath+list[position]);
            // Tags the image with the asset-relative path so click handlers can recover which file
            // the row shows.
            holder.image.setTag(assetPath + list[position]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    static class ViewHolder {
        ImageView image;
    }
}
