/*
 * Lists metrics in two row layouts, one for actual metrics and one for target metrics, chosen by
 * the runtime subclass of each element. getItemViewType classifies a position and getView sends it
 * to the matching builder, which inflates or reuses a view and fills it from the metric. An
 * element that is neither subtype, null included, makes getItemViewType throw
 * IllegalStateException.
 */
package com.jalvitia.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvitia.R;
import com.jalvitia.model.AbstractMetric;
import com.jalvitia.model.ActualMetric;
import com.jalvitia.model.Target;
import com.jalvitia.model.TargetMetric;
import com.jalvitia.view_holders.ActualMetricViewHolder;
import com.jalvitia.view_holders.TargetMetricViewHolder;

import java.util.Arrays;

public class MetricsAdapter extends BaseAdapter {

    private static final int ITEM_TYPE_ACTUAL = 0;
    private static final int ITEM_TYPE_TARGET = 1;
    private final AbstractMetric[] mMetrics;

    public MetricsAdapter(AbstractMetric[] metrics) {
        if (metrics == null) {
            mMetrics = new AbstractMetric[0];
        } else {
            // Copies the array, so later changes to the caller's array don't alter the rows.
            mMetrics = Arrays.copyOf(metrics, metrics.length);
        }
    }

    @Override
    public int getCount() {
        return mMetrics.length;
    }

    @Override
    public Object getItem(int position) {
        return mMetrics[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both ITEM_TYPE values, 0 and 1, since the list widget keeps one recycle pool
        // per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        AbstractMetric metric = mMetrics[position];
        int result;

        if (metric instanceof TargetMetric) {
            result = ITEM_TYPE_TARGET;
        } else if (metric instanceof ActualMetric) {
            result = ITEM_TYPE_ACTUAL;
        } else {
            throw new IllegalStateException("Unknown metric type");
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View result;
        // With this class's getItemViewType the default case is never taken, because that method
        // returns 0 or 1 or throws first.
        switch (getItemViewType(position)) {
        case ITEM_TYPE_ACTUAL:
            result = getActualMetricView(position, convertView, parent);
            break;
        case ITEM_TYPE_TARGET:
            result = getTargetMetricView(position, convertView, parent);
            break;
        default:
            throw new IllegalStateException("Unsupported item type");
        }

        return result;
    }

    private View getActualMetricView(final int position, View convertView, ViewGroup parent) {
        ActualMetricViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_metric_actual, parent, false);
            holder = new ActualMetricViewHolder();
            holder.pointsTextView = (TextView) convertView.findViewById(R.id.pointsTextView);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.floorTextView = (TextView) convertView.findViewById(R.id.floorTextView);
            holder.capTextView = (TextView) convertView.findViewById(R.id.capTextView);

            convertView.setTag(holder);
        } else {
            holder = (ActualMetricViewHolder) convertView.getTag();
        }

        // The cast holds because this builder is called only for positions classified as
        // ITEM_TYPE_ACTUAL.
        ActualMetric metric = (ActualMetric) mMetrics[position];

        // Builds the points, the plural form chosen for that count, "for every" or "at", then the
        // activity amount; for example, 5 points with isForEvery true and an amount of 10 reads 5,
        // the plural word, "for every", 10.
        String text = String.format("%d %s %s %s", metric.getPoints(),
                parent.getResources().getQuantityString(R.plurals.point, metric.getPoints()),
                metric.isForEvery() ? "for every" : "at", metric.getActivityAmount());
        holder.pointsTextView.setText(text);
        holder.titleTextView.setText(metric.getName());
        // An empty or null floor or cap is shown as "None", because TextUtils.isEmpty treats null
        // as empty.
        holder.floorTextView.setText("Floor:" + getTextOrNone(metric.getFloor()));
        holder.capTextView.setText("Cap:" + getTextOrNone(metric.getCap()));

        return convertView;
    }

    private String getTextOrNone(String text) {
        // Shared by the floor and cap labels so both handle a missing value the same way.
        return TextUtils.isEmpty(text) ? "None" : text;
    }

    private View getTargetMetricView(final int position, View convertView, ViewGroup parent) {
        TargetMetricViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_metric_target, parent, false);
            // Six slots, matching the six point views and six goal views in this layout.
            holder = new TargetMetricViewHolder(6);
            holder.pointsViews[0] = (TextView) convertView.findViewById(R.id.points_1);
            holder.pointsViews[1] = (TextView) convertView.findViewById(R.id.points_2);
            holder.pointsViews[2] = (TextView) convertView.findViewById(R.id.points_3);
            holder.pointsViews[3] = (TextView) convertView.findViewById(R.id.points_4);
            holder.pointsViews[4] = (TextView) convertView.findViewById(R.id.points_5);
            holder.pointsViews[5] = (TextView) convertView.findViewById(R.id.points_6);
            holder.goalsViews[0] = (TextView) convertView.findViewById(R.id.goal_1);
            holder.goalsViews[1] = (TextView) convertView.findViewById(R.id.goal_2);
            holder.goalsViews[2] = (TextView) convertView.findViewById(R.id.goal_3);
            holder.goalsViews[3] = (TextView) convertView.findViewById(R.id.goal_4);
            holder.goalsViews[4] = (TextView) convertView.findViewById(R.id.goal_5);
            holder.goalsViews[5] = (TextView) convertView.findViewById(R.id.goal_6);
            convertView.setTag(holder);
        } else {
            holder = (TargetMetricViewHolder) convertView.getTag();
        }

        // A recycled view may still show another metric's points and goals, so all six of each
        // are reset first. Slots beyond the target count stay "-".
        for (TextView tv : holder.pointsViews) {
            tv.setText("-");
        }
        for (TextView tv : holder.goalsViews) {
            tv.setText("-");
        }

        TargetMetric metric = (TargetMetric) mMetrics[position];
        Target[] targets = metric.getTargets();
        // Target i fills slot i. With 3 targets, slots 0 to 2 are filled and slots 3 to 5 keep the
        // "-" set above.
        for (int i = 0; i < targets.length; ++i) {
            holder.fill(i, targets[i]);
        }

        // The title view isn't kept in the holder, so it is looked up again on each bind.
        TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
        titleTextView.setText(metric.getName());

        return convertView;
    }
}
