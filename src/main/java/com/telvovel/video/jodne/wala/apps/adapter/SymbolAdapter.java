/*
 * Shows images loaded from local file paths, one per row. The constructor hands the path list to
 * ArrayAdapter and keeps its own reference to it. getView inflates a row only when no recycled
 * view is given and keeps its ImageView in a ViewHolder stored as the view's tag. It then asks
 * UrlImageViewHelper to load the entry at that position as a file URL.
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

import java.util.ArrayList;

public class SymbolAdapter extends ArrayAdapter
{

    private Context context;
    private int layoutResourceId;
    private ArrayList list;
    AssetManager assetManager;
    String assetPath;
    public SymbolAdapter(Context context, int layoutResourceId,
                         ArrayList list, String path)
    {
        super(context, layoutResourceId, list);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.list = list;
        assetManager = context.getAssets();
        assetPath=path;
    }
    static class ViewHolder
    {
        ImageView image;

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder viewHolder = null;

        if (view == null)
        {
            // The context must be an Activity, otherwise this cast throws when the first row is
            // created.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = view.findViewById(R.id.imageView);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            UrlImageViewHelper.setUrlDrawable(viewHolder.image,
                    "file:///"+list.get(position));
            viewHolder.image.setTag(list.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }
}
