/*
 * Holds one public title text view reference and nothing else.
 */
package com.jalvitia.view_holders;

import android.widget.TextView;

public class TextViewHolder {
    public TextView titleTextView;
}
