/*
 * Converts a game's sales-metric array into metric model objects, choosing for each element
 * between a target-based and an actual-activity shape by its UsingTargets flag. Each element is
 * parsed on its own, and failures are left out of the result instead of aborting it.
 * Package-private; GamesParser calls it while building a game with metrics.
 */
package com.jalvitia.server_api.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalvitia.model.AbstractMetric;
import com.jalvitia.model.ActualMetric;
import com.jalvitia.model.Target;
import com.jalvitia.model.TargetMetric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static methods only, visible only within this package.
 */
final class MetricsParser {
    private static final String KEY_FOR_EVERY = "ForEvery";
    private static final String KEY_USING_TARGETS = "UsingTargets";
    private static final String KEY_ACTIVITY_AMOUNT = "ActivityAmount";
    private static final String KEY_METRIC_NAME = "Name";
    private static final String KEY_POINTS = "Points";
    private static final String KEY_SALES_CATEGORY = "SalesMetricCategory";
    private static final String KEY_PERCENTAGE = "Percentage";
    private static final String KEY_FLOOR = "Floor";
    private static final String KEY_CAP = "Cap";
    private static final String KEY_TARGETS = "Targets";
    private static final String KEY_GOAL = "Goal";
    /**
     * Throws so no instance can be made, even through reflection.
     */
    private MetricsParser(){
        throw new IllegalStateException();
    }
    @NonNull
    public static List<AbstractMetric> getMetricsFromJson(@NonNull JSONArray sales_metrics){
        final int count = sales_metrics.length();
        final List<AbstractMetric> metrics = new ArrayList<>(count);
        JSONObject jsonMetric;
        // Declared outside the loop, but both branches assign it before the null check, so a
        // metric from an earlier element is never added twice.
        AbstractMetric metric = null;
        for (int i = 0; i < count; i++) {
            try {
                jsonMetric = sales_metrics.getJSONObject(i);
                if (jsonMetric.has(KEY_USING_TARGETS)) {
                    if (jsonMetric.getBoolean(KEY_USING_TARGETS)){
                        metric = MetricsParser.getTargetMetricFromJson(jsonMetric);
                    } else {
                        metric = MetricsParser.getActualMetricFromJson(jsonMetric);
                    }
                    if (metric != null) {
                        metrics.add(metric);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return metrics;
    }
    /**
     * Reads the flat fields of a non-target metric: ActivityAmount, Points and Percentage as ints,
     * ForEvery as a boolean, and Name and category as strings. Any read that throws makes the
     * whole metric null, and the caller drops it.
     */
    @Nullable
    private static ActualMetric getActualMetricFromJson(@NonNull JSONObject jsonMetric) {
        ActualMetric metric = null;
        ActualMetric.Builder builder;
        try {
            builder = new ActualMetric.Builder();

            if (jsonMetric.has(KEY_ACTIVITY_AMOUNT)) {
                builder.setActivityAmount(jsonMetric.getInt(KEY_ACTIVITY_AMOUNT));
            }
            if (jsonMetric.has(KEY_POINTS)) {
                builder.setPoints(jsonMetric.getInt(KEY_POINTS));
            }
            if (jsonMetric.has(KEY_FOR_EVERY)) {
                builder.setForEvery(jsonMetric.getBoolean(KEY_FOR_EVERY));
            }
            if (jsonMetric.has(KEY_METRIC_NAME)) {
                builder.setName(jsonMetric.getString(KEY_METRIC_NAME));
            }
            if (jsonMetric.has(KEY_PERCENTAGE)) {
                builder.setPercentage(jsonMetric.getInt(KEY_PERCENTAGE));
            }
            if (jsonMetric.has(KEY_SALES_CATEGORY)) {
                builder.setSalesCategory(jsonMetric.getString(KEY_SALES_CATEGORY));
            }
            // Floor and Cap take the raw value's toString, so a number or a string is accepted:
            // 100 becomes "100" and "none" stays "none".
            if (jsonMetric.has(KEY_FLOOR)) {
                builder.setFloor(jsonMetric.get(KEY_FLOOR).toString());
            }
            if (jsonMetric.has(KEY_CAP)) {
                builder.setCap(jsonMetric.get(KEY_CAP).toString());
            }

            metric = builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return metric;
    }
    /**
     * Shares name, percentage and category with the actual shape but does not read the top-level
     * ActivityAmount, Points, ForEvery, Floor or Cap; points here come from each target instead.
     */
    @Nullable
    private static TargetMetric getTargetMetricFromJson(JSONObject jsonMetric) {
        TargetMetric.Builder builder;
        TargetMetric metric = null;
        JSONArray jsonTargets;
        JSONObject jsonTarget;
        try {
            builder = new TargetMetric.Builder();

            if (jsonMetric.has(KEY_METRIC_NAME)) {
                builder.setName(jsonMetric.getString(KEY_METRIC_NAME));
            }
            if (jsonMetric.has(KEY_PERCENTAGE)) {
                builder.setPercentage(jsonMetric.getInt(KEY_PERCENTAGE));
            }
            if (jsonMetric.has(KEY_SALES_CATEGORY)) {
                builder.setSalesCategory(jsonMetric.getString(KEY_SALES_CATEGORY));
            }
            // Targets are appended in array order. Every target needs numeric Goal and Points; one
            // missing either throws, and because the try encloses the loop the whole metric
            // becomes null rather than skipping that target. Both values are narrowed from double
            // to float, so 0.1 becomes the nearest float.
            if (jsonMetric.has(KEY_TARGETS)) {
                jsonTargets = jsonMetric.getJSONArray(KEY_TARGETS);

                for (int i = 0; i < jsonTargets.length(); i++) {
                    jsonTarget = jsonTargets.getJSONObject(i);
                    builder.appendTarget(new Target(
                            (float) jsonTarget.getDouble(KEY_GOAL),
                            (float) jsonTarget.getDouble(KEY_POINTS)));
                }
            }

            metric = builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return metric;
    }
}
