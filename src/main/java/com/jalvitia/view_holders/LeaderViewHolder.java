/*
 * Holds public references to one image view and three text views, without any logic.
 */
package com.jalvitia.view_holders;

import android.widget.ImageView;
import android.widget.TextView;

public class LeaderViewHolder {
    public ImageView iconImageView;
    public TextView nameTextView;
    public TextView numberTextView;
    public TextView pointsTextView;
}
