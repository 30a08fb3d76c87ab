/*
 * Keeps parallel goal and points text view arrays sized by the measure count; fill writes one
 * target's values into slot i.
 */
package com.jalvitia.view_holders;

import android.widget.TextView;

import com.jalvitia.model.Target;

public class TargetMetricViewHolder {
    public final TextView[] pointsViews;
    public final TextView[] goalsViews;

    public TargetMetricViewHolder(int measures) {
        pointsViews = new TextView[measures];
        goalsViews = new TextView[measures];
    }

    public void fill(int i, Target target) {
        // Out-of-range indexes are ignored; slots start null and need assigning first.
        if (i >= 0 && i < pointsViews.length) {
            goalsViews[i].setText(String.valueOf(target.getGoal()));
            pointsViews[i].setText(String.valueOf(target.getPoints()));
        }
    }
}
