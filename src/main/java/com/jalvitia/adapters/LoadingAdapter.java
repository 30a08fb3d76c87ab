/*
 * Supplies exactly one row, the item_loading layout, to a list that has nothing else to show yet.
 * The row has no item and reports itself disabled, so it cannot be selected or tapped.
 */
package com.jalvitia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvitia.R;

/**
 * A single row with a progress bar, shown while a list's content loads.
 */
public class LoadingAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The single row has no per-position content, so a recycled view is returned
            // unchanged.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
        }
        return convertView;
    }
}
