/*
 * Supplies a list widget with one text row per game, showing each game's name. Both constructors
 * lead to one array that the adapter owns, built from the given array or collection, and null
 * input gives an empty list. Rows reuse recycled views through a holder kept in each view's tag.
 */
package com.jalvitia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvitia.R;
import com.jalvitia.model.GameInfo;
import com.jalvitia.view_holders.TextViewHolder;

import java.util.Arrays;
import java.util.Collection;

public class GamesAdapter extends BaseAdapter {

    private final GameInfo[] mGames;

    public GamesAdapter(GameInfo[] games) {
        // Wraps the array as a list so both constructors share one path; a null array passes null
        // on to the empty case.
        this(games == null ? null : Arrays.asList(games));
    }

    public GamesAdapter(Collection<GameInfo> games) {
        if (games == null) {
            mGames = new GameInfo[0];
        } else {
            // The target array is sized exactly to the collection, so the elements are copied into
            // this new array.
            mGames = games.toArray(new GameInfo[games.size()]);
        }
    }

    @Override
    public int getCount() {
        return mGames.length;
    }

    @Override
    public Object getItem(int position) {
        return mGames[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; this holds because the array is never replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        // Only a freshly inflated row needs its text view looked up; a recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false);
            holder = new TextViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        holder.titleTextView.setText(mGames[position].getName());

        return convertView;
    }
}
