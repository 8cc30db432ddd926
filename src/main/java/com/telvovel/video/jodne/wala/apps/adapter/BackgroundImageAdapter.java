/*
 * BaseAdapter for remote background images listed by BackgroundItem file names. shrinkData is what
 * the view shows: the limit constructor trims data to a preview count, while the directory
 * constructor shows a whole list from one server folder. getView builds each image URL from a
 * fixed remote base, the target directory and the item's file name, and prints the name under the
 * image.
 */
package com.telvovel.video.jodne.wala.apps.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovel.video.jodne.wala.apps.R;
import com.telvovel.video.jodne.wala.apps.model.BackgroundItem;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class BackgroundImageAdapter extends BaseAdapter {
    Context context;
    ArrayList<BackgroundItem> data;
    ArrayList<BackgroundItem> shrinkData;
    int itemLimit;
    BackgroundItem result;
    LayoutInflater layoutInflater;
    String targetDirectory;
    /**
     * With 12 items and a limit of 8, shrinkData becomes a new list of the first 8; with 5 items
     * it is the caller's own list, so later changes to it show through.
     */
    public BackgroundImageAdapter(Context context, ArrayList<BackgroundItem> data, int itemLimit) {
        this.context=context;
        this.data=data;
        this.itemLimit=itemLimit;
        if(this.data.size()>=this.itemLimit){
            shrinkData = new ArrayList<BackgroundItem>(this.data.subList(0, this.itemLimit));}
        else
            shrinkData=this.data;
    }

    /**
     * Only shrinkData is read by the adapter methods, so data and itemLimit stay unset here.
     */
    public BackgroundImageAdapter(Context context, ArrayList<BackgroundItem> shrinkData, String targetDirectory) {
        this.context=context;
        this.shrinkData=shrinkData;
        this.targetDirectory=targetDirectory;
    }

    @Override
    public int getCount() {
        return shrinkData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Held in a field and overwritten on every getView call, so it is only meaningful inside
        // the current call.
        result = shrinkData.get(position);
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.item_list_bg_images, parent, false);
            holder = new ViewHolder();
            holder.bgImage = row.findViewById(R.id.imageView);
            holder.fileName = row.findViewById(R.id.filename);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        try {
            // The remote path is the target directory, a slash, then the file name.
            UrlImageViewHelper.setUrlDrawable(holder.bgImage,  "http://cdn.example/photopenaam/images/" + targetDirectory + "/" + result.getFilename());
            holder.fileName.setText(result.getFilename());

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    static class ViewHolder{
        ImageView bgImage;
        TextView fileName;
    }
}
