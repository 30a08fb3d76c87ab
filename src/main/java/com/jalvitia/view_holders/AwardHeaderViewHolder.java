/*
 * Holds a single public image view reference and has no behavior.
 */
package com.jalvitia.view_holders;

import android.widget.ImageView;

public class AwardHeaderViewHolder {
    public ImageView iconImageView;
}
