/*
 * Holds three public text view references for a game name and ranks.
 */
package com.jalvitia.view_holders;

import android.widget.TextView;

public class UserStatViewHolder {
    public TextView gameNameTextView;
    public TextView rankTextView;
    public TextView maxRankTextView;
}
