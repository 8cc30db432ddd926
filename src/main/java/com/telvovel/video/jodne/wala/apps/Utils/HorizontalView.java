/*
 * Shows an adapter's items as a horizontally scrolling strip. setAdapter hooks a DataSetObserver
 * to the adapter, and every change calls fill. fill clears the row, creates each item view anew
 * and gives it a click handler that forwards to the item listener.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal row of the adapter's views that scrolls sideways and is rebuilt whenever the
 * adapter's data changes. Item clicks reach the listener with a null AdapterView.
 */
public class HorizontalView extends CustomHorizontalScrollView {
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener listener;
    /**
     * Both a change and an invalidation rebuild everything, since fill does not reuse views.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked first, so its later changes no longer rebuild this view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    private void fill() {
        // The row is the scroll view's only child (see CustomHorizontalScrollView).
        LinearLayout row = (LinearLayout) getChildAt(0);
        row.removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Passing a null convertView makes the adapter build a fresh view on each rebuild.
            final View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per item; a tap before a listener is set is ignored.
                    if (listener != null)
                        listener.onItemClick(null, child, position, adapter.getItemId(position));
                }
            });
            addView(child);
        }
    }
}
