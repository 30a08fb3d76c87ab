/*
 * Shows one row per Stat from a private copy of the given array: the metric name, the stat's
 * position and the total positions. A null array gives an empty list. Rows are recycled with their
 * looked-up views cached in a UserStatViewHolder stored as the view's tag.
 */
package com.jalvitia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvitia.R;
import com.jalvitia.model.Stat;
import com.jalvitia.view_holders.UserStatViewHolder;

import java.util.Arrays;

public class UserGameStatAdapter extends BaseAdapter {

    private final Stat[] mStats;

    public UserGameStatAdapter(Stat[] stats) {
        if (stats == null) {
            mStats = new Stat[0];
        } else {
            // Arrays.copyOf copies the references, so later changes to the caller's array slots do
            // not reach the adapter, though the Stat objects are shared.
            mStats = Arrays.copyOf(stats, stats.length);
        }
    }

    @Override
    public int getCount() {
        return mStats.length;
    }

    @Override
    public Object getItem(int position) {
        return mStats[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserStatViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_stat, parent, false);
            viewHolder = new UserStatViewHolder();
            viewHolder.gameNameTextView = (TextView) convertView.findViewById(R.id.gameNameTextView);
            viewHolder.rankTextView = (TextView) convertView.findViewById(R.id.rankTextView);
            viewHolder.maxRankTextView = (TextView) convertView.findViewById(R.id.maxRankTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserStatViewHolder) convertView.getTag();
        }

        final Stat stat = mStats[position];

        viewHolder.gameNameTextView.setText(stat.getMetricName());
        // The position and total are converted with String.valueOf before display, so both show as
        // plain number text.
        viewHolder.rankTextView.setText(String.valueOf(stat.getPosition()));
        viewHolder.maxRankTextView.setText(String.valueOf(stat.getTotalPositions()));

        return convertView;
    }

}
