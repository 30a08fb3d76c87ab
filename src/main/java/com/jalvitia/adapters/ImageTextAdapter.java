/*
 * Backs a list whose rows pair an image URL with a text. The two arrays share one index, and
 * getCount follows the texts array. getView inflates item_image_text once per row view and keeps
 * its two child views in a LeaderViewHolder stored as the view's tag. It then has the shared
 * ImageLoader fill the image and sets the text.
 */
package com.jalvitia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvitia.R;
import com.jalvitia.view_holders.LeaderViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One row per entry: an image loaded from its URL and a text, as the BAM video picker and the
 * liked-users dialog list them.
 */
public class ImageTextAdapter extends BaseAdapter {

    private final String[] mImageUrls;
    private final String[] mTexts;

    /**
     * The image array must be at least as long as the texts, because getView indexes it at every
     * position below mTexts.length.
     */
    public ImageTextAdapter(String[] imageUrls, String[] texts) {
        mImageUrls = imageUrls;
        mTexts = texts;
    }

    @Override
    public int getCount() {
        return mTexts.length;
    }

    @Override
    public Object getItem(int position) {
        return mTexts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeaderViewHolder holder;
        // A recycled view already carries its holder in its tag, so findViewById runs only for
        // newly inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_text, parent, false);
            holder = new LeaderViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            convertView.setTag(holder);
        } else {
            holder = (LeaderViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(mImageUrls[position], holder.iconImageView);
        holder.nameTextView.setText(mTexts[position]);
        return convertView;
    }
}
