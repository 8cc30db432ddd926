/*
 * BaseAdapter that lists categories as a circular thumbnail, a name and an ID text. shrinkData is
 * the displayed list: one constructor trims the given data to itemLimit entries for a preview, the
 * other shows the list as passed. Thumbnails come from a fixed remote thumbs folder joined with
 * each item's image name, loaded through UrlImageViewHelper into a ViewHolder kept in the row tag.
 */
package com.telvovel.video.jodne.wala.apps.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvovel.video.jodne.wala.apps.R;
import com.telvovel.video.jodne.wala.apps.model.CategoryItem;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    Context context;
    ArrayList<CategoryItem> data;
    ArrayList<CategoryItem> shrinkData;
    int itemLimit;
    CategoryItem result;
    LayoutInflater layoutInflater;
    public CategoryAdapter(Context context, ArrayList<CategoryItem> data, int itemLimit) {
        this.context=context;
        this.data=data;
        this.itemLimit=itemLimit;
        // When the size equals the limit the list is still copied; when it is below, shrinkData is
        // the caller's list itself, so changes to it appear after notifyDataSetChanged.
        if(this.data.size()>=this.itemLimit){
            shrinkData = new ArrayList<CategoryItem>(this.data.subList(0, this.itemLimit));}
        else
            shrinkData=this.data;
    }

    /**
     * Only shrinkData is read by the adapter methods, so data and itemLimit stay unset here.
     */
    public CategoryAdapter(Context context, ArrayList<CategoryItem> shrinkData) {
        this.context=context;
        this.shrinkData=shrinkData;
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

        // Shared field overwritten for each row as it is bound.
        result = shrinkData.get(position);
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.categoryview, parent, false);
            holder = new ViewHolder();
            holder.categoryImage = row.findViewById(R.id.categoryImage);
            holder.categoryName = row.findViewById(R.id.categoryName);
            holder.categoryID = row.findViewById(R.id.categoryID);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // A failure in any of the three setters is logged and leaves the views after it showing a
        // recycled row's old content.
        try {
            UrlImageViewHelper.setUrlDrawable(holder.categoryImage, "http://cdn.example/hindishayari/service/images/thumbs/" + result.getCategoryImage());
            holder.categoryName.setText(result.getCategoryName());
            holder.categoryID.setText(result.getCategoryID());

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }


    static class ViewHolder{
        CircleImageView categoryImage;
        TextView categoryName;
        TextView categoryID;
    }

}
