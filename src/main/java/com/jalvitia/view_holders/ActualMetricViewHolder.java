/*
 * Holds four public text view references for one metric row, with no logic.
 */
package com.jalvitia.view_holders;

import android.widget.TextView;

public class ActualMetricViewHolder {
    public TextView titleTextView;
    public TextView floorTextView;
    public TextView capTextView;
    public TextView pointsTextView;
}
