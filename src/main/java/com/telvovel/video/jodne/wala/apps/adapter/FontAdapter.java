/*
 * ArrayAdapter that previews fonts stored as files. The toString of each list entry is treated as
 * a file path, loaded with Typeface.createFromFile and applied to a sample text view held in a
 * ViewHolder kept in the row tag.
 */
package com.telvovel.video.jodne.wala.apps.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvovel.video.jodne.wala.apps.R;

import java.io.File;
import java.util.ArrayList;

public class FontAdapter extends ArrayAdapter {

    private int layoutResourceId;
    private Context context;
    private ArrayList list;
    AssetManager assetManager;
    String assetPath;

    public FontAdapter(Context context, int layoutResourceId, ArrayList list,String path) {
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
            holder.tv_preview = row.findViewById(R.id.tv_preview);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        try {

            // Logs each bound entry at error level.
            Log.e("ADAPTER",""+list.get(position));
            // A new Typeface is created from disk on every bind, recycled rows included; a missing
            // or unreadable file is logged and the row keeps its previous font.
            holder.tv_preview.setTypeface(Typeface.createFromFile(new File( list.get(position).toString())));
            // The tag carries the full path so a selection handler can tell which font file the
            // row previews.
            holder.tv_preview.setTag(""+list.get(position));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    static class ViewHolder {
        TextView tv_preview;
    }
}
