/*
 * Builds a UserStatistic from a JSON object holding two optional arrays, "PlayerAwards" and
 * "PlayerMetricsPositions". Both arrays are turned into Stat collections by the same per-element
 * code. Data flows from text through getUserStatisticsFromJson and getStatsFromJsonArray down to
 * getStatFromJsonObject. Each level catches JSONException itself, so a bad stat entry is dropped
 * while its siblings are kept.
 */
package com.jalvitia.server_api.parsers;

import android.util.Log;

import com.jalvitia.model.Stat;
import com.jalvitia.model.UserStatistic;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStatParser {

    private static final String KEY_ALL_AWARDS = "PlayerAwards";
    private static final String KEY_ALL_SALES_METRICS = "PlayerMetricsPositions";
    private static final String KEY_POSITION = "Position";
    private static final String KEY_TOTAL_POSITION = "TotalPositions";
    private static final String KEY_METRIC_NAME = "MetricName";


    /**
     * The class holds only static methods; creating an instance fails with IllegalStateException.
     */
    private UserStatParser() {
        throw new IllegalStateException();
    }

    public static UserStatistic getUserStatisticsFromString(final String content) {
        UserStatistic userStatistic = null;
        try {
            // Writes the whole raw response to the debug log under the tag "Parse" before it is
            // parsed.
            Log.d("Parse", content);
            final JSONObject userJson = new JSONObject(content);
            userStatistic = getUserStatisticsFromJson(userJson);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return userStatistic;
    }

    /**
     * Returns null only when a present key does not hold an array. An absent key just leaves that
     * collection off the builder.
     */
    public static UserStatistic getUserStatisticsFromJson(JSONObject userJson) {
        UserStatistic userStatistic = null;
        try {
            final UserStatistic.Builder builder = new UserStatistic.Builder();
            if (userJson.has(KEY_ALL_AWARDS)) {
                final JSONArray statsArray = userJson.getJSONArray(KEY_ALL_AWARDS);
                final Collection<Stat> awardsList = getStatsFromJsonArray(statsArray);
                builder.addAwards(awardsList);
            }
            if (userJson.has(KEY_ALL_SALES_METRICS)) {
                final JSONArray statsArray = userJson.getJSONArray(KEY_ALL_SALES_METRICS);
                final Collection<Stat> metricsList = getStatsFromJsonArray(statsArray);
                builder.addSalesMetrics(metricsList);
            }
            userStatistic = builder.build();
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return userStatistic;
    }

    /**
     * Keeps input order and skips entries that are not objects or whose Stat came back null, so
     * the result can be shorter than the array. An empty array gives an empty collection.
     */
    public static Collection<Stat> getStatsFromJsonArray(final JSONArray jsonArray) {
        final int arrayLenght = jsonArray.length();
        final Collection<Stat> stats = new ArrayList<>(arrayLenght);
        for (int i = 0; i < arrayLenght; i++) {
            try {
                final JSONObject statJson = jsonArray.getJSONObject(i);
                final Stat stat = getStatFromJsonObject(statJson);
                if (stat != null) {
                    stats.add(stat);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return stats;
    }

    /**
     * Position and TotalPositions are read as ints. A non-numeric value makes this method return
     * null, and getStatsFromJsonArray then leaves that entry out.
     */
    public static Stat getStatFromJsonObject(JSONObject statJson) {
        Stat stat = null;
        try {
            final Stat.Builder builder = new Stat.Builder();
            if (statJson.has(KEY_METRIC_NAME)) {
                builder.setMetricName(statJson.getString(KEY_METRIC_NAME));
            }
            if (statJson.has(KEY_POSITION)) {
                builder.setPosition(statJson.getInt(KEY_POSITION));
            }
            if(statJson.has(KEY_TOTAL_POSITION)) {
                builder.setTotalPositions(statJson.getInt(KEY_TOTAL_POSITION));
            }
            stat = builder.build();
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return stat;
    }
}
