/*
 * Backs a list view with AdItem rows, taken either from a capped copy of the data or from the
 * given list as is. Both constructors end with shrinkData set, and every count and row reads only
 * from shrinkData. getItem and getItemId return fixed values, so items cannot be looked up through
 * them.
 */
package com.telvovel.video.jodne.wala.apps.adview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovel.video.jodne.wala.apps.R;
import com.telvovel.video.jodne.wala.apps.model.AdItem;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * Adapter that shows advertised apps with their icon, name and URL
 */
public class AdAdapter extends BaseAdapter {

    Context context;
    ArrayList<AdItem> data,shrinkData;
    AdItem result;

    LayoutInflater layoutInflater;
    int itemLimit;


    /**
     * The limit is applied only here. With 10 items and a limit of 4, shrinkData is a new list of
     * the first 4; with 3 items it is the caller's list itself.
     */
    public AdAdapter(Context context, ArrayList<AdItem> data, int itemLimit) {
        this.context = context;
        this.data = data;
        this.itemLimit = itemLimit;

        if (this.data.size() >= this.itemLimit) {
            shrinkData = new ArrayList<>(this.data.subList(0, this.itemLimit));
        } else {
            shrinkData = this.data;
        }

    }

    /**
     * Shows every item given; data and itemLimit stay unset.
     */
    public AdAdapter(Context context, ArrayList<AdItem> shrinkData) {
        this.context = context;
        this.shrinkData = shrinkData;
    }

    @Override
    public int getCount() {

        // A null shrinkData is caught here, which gives an empty list view.
        try {
            return shrinkData.size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        ImageView appIcon;
        TextView appName, appURL;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder = null;


        // Stored in a field rather than a local, so it always holds the row bound most recently.
        result = shrinkData.get(position);

        if (view == null)
        {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // The layout is fixed, and the context must be an Activity for the cast above.
            view = inflater.inflate(R.layout.jsonadview, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.appIcon = view.findViewById(R.id.appIcon);

            viewHolder.appName = view.findViewById(R.id.appName);

            viewHolder.appURL = view.findViewById(R.id.appURL);

            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A failure while setting the icon or the texts is printed, and the partly filled row is
        // still returned.
        try {

            // Show appicon, appname, appurl from the result
            UrlImageViewHelper.setUrlDrawable(viewHolder.appIcon, result.getAppicon());
            viewHolder.appName.setText(result.getAppname());
            viewHolder.appURL.setText(result.getAppurl());



        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
