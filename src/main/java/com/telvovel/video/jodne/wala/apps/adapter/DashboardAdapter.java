/*
 * Grid adapter that shows one drawable resource per cell from a fixed array of resource IDs, so
 * the cell count equals the array length.
 */
package com.telvovel.video.jodne.wala.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvovel.video.jodne.wala.apps.R;

public class DashboardAdapter extends BaseAdapter {
    private Context mContext;
    private final int Imageid [];

    public DashboardAdapter(Context c,int[] Imageid ) {
        mContext = c;
        this.Imageid = Imageid;
    }

    @Override
    public int getCount() {
        return Imageid.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated without a parent, so the layout root's layout params are not applied; recycled
        // cells skip inflation.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View grid = convertView;
        if(convertView==null){
            grid = inflater.inflate(R.layout.item_list_dashboard, null);
        }
        // Looked up on every call because no holder is kept for the cell.
        ImageView imageView = grid.findViewById(R.id.imageView);
        imageView.setImageResource(Imageid[position]);
        return grid;
    }
}
