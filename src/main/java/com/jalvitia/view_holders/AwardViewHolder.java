/*
 * Holds one image view and one text view as public fields.
 */
package com.jalvitia.view_holders;

import android.widget.ImageView;
import android.widget.TextView;

public class AwardViewHolder {
    public ImageView iconImvageView;
    public TextView textView;
}
