/*
 * Turns server JSON arrays into award, prize and leader model objects through each model's
 * Builder. Each public entry point walks its array in order, hands every element to a private
 * per-item parser and keeps only the non-null results, so one bad element is logged and dropped
 * while the rest still come back. Award elements split two ways: an object carrying a sub-award
 * key becomes an AwardCollection of Awards, and any other object becomes a single Award. Absent
 * keys are skipped, while a value that can't be read as the requested type ends that element's
 * parse.
 */
package com.jalvitia.server_api.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalvitia.model.Award;
import com.jalvitia.model.AwardBase;
import com.jalvitia.model.AwardCollection;
import com.jalvitia.model.Leader;
import com.jalvitia.model.Prize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the key names and static parsing methods; no state carries over between calls.
 */
public final class AwardsParser {
    private static final String KEY_AWARD_CODE = "AwardCode";
    private static final String KEY_PRIZE_DESCRIPTION = "AwardDescr";
    private static final String KEY_AWARD_NAME = "AwardName";
    private static final String KEY_SUB_AWARDS = "Subawards";
    private static final String KEY_LEADER_RANK = "Rank";
    private static final String KEY_LEADER_POINTS = "Points";
    private static final String KEY_LEADER_NAME = "Name";
    private static final String KEY_LEADER_AVATAR_PATH = "AvatarPath";
    private static final String KEY_LEADER_USER_TYPE = "UserType";
    private static final String KEY_LEADER_USER_TYPE_STRING = "UserTypeStr";
    private static final String KEY_LEADER_ID = "Id";

    /**
     * Throws so the class can never be instantiated, even through reflection.
     */
    private AwardsParser() {
        throw new IllegalStateException();
    }

    @NonNull
    public static Collection<AwardBase> getAwardsFromJson(@NonNull JSONArray json) {
        final int count = json.length();
        final ArrayList<AwardBase> awards = new ArrayList<>(count);
        AwardBase award;

        for (int i = 0; i < count; i++) {
            try {
                award = AwardsParser.getAwardBaseFromJson(json.getJSONObject(i));
                if (award != null) {
                    awards.add(award);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return awards;
    }

    /**
     * Picks the shape by key presence alone: {"AwardName":"A","Subawards":[...]} goes to the
     * collection parser and {"AwardName":"A","AwardCode":"C"} to the single-award one. The value
     * type under Subawards isn't checked here; anything but an array makes the collection parser
     * return null, and the element is dropped.
     */
    @Nullable
    private static AwardBase getAwardBaseFromJson(@NonNull JSONObject json) {
        if (json.has(KEY_SUB_AWARDS)) {
            return getAwardCollectionFromJson(json);
        } else {
            return getAwardFromJson(json);
        }
    }

    /**
     * Reads only name and code, each guarded by has(), so a null result comes only from getString
     * throwing on a value it can't convert.
     */
    @Nullable
    private static Award getAwardFromJson(@NonNull JSONObject json) {
        try {
            Award.Builder builder = new Award.Builder();
            if (json.has(KEY_AWARD_NAME)) {
                builder.setName(json.getString(KEY_AWARD_NAME));
            }
            if (json.has(KEY_AWARD_CODE)) {
                builder.setCode(json.getString(KEY_AWARD_CODE));
            }
            return builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies only the name and the sub-award list, so an AwardCode on a collection object is
     * ignored. Sub-awards go through getAwardFromJson, which doesn't read Subawards, so nesting
     * stops at one level. The try encloses the loop, so one sub-award that isn't an object makes
     * the whole collection null rather than skipping that entry.
     */
    @Nullable
    private static AwardCollection getAwardCollectionFromJson(@NonNull JSONObject json) {
        try {
            AwardCollection.Builder builder = new AwardCollection.Builder();

            if (json.has(KEY_AWARD_NAME)) {
                builder.setName(json.getString(KEY_AWARD_NAME));
            }

            if (json.has(KEY_SUB_AWARDS)) {
                JSONArray subawards = json.getJSONArray(KEY_SUB_AWARDS);
                if (subawards != null) {
                    int count = subawards.length();
                    List<Award> awards = new ArrayList<>(count);
                    Award award;

                    for (int i = 0; i < count; i++) {
                        award = getAwardFromJson(subawards.getJSONObject(i));
                        if (award != null) {
                            awards.add(award);
                        }
                    }

                    // Sizes the array to the kept count, so four sub-awards with one returning
                    // null give a three-element array.
                    Award[] out = new Award[awards.size()];
                    awards.toArray(out);
                    builder.setAwards(out);
                }
            }

            return builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    public static Collection<Prize> getPrizesFromJson(@NonNull JSONArray json) {
        final int count = json.length();
        final ArrayList<Prize> prizes = new ArrayList<>(count);
        Prize prize;

        for (int i = 0; i < count; i++) {
            try {
                prize = AwardsParser.getPrizeFromJson(json.getJSONObject(i));
                if (prize != null) {
                    prizes.add(prize);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return prizes;
    }

    /**
     * A prize carries only the description; an object without AwardDescr still reaches build()
     * with no description set.
     */
    @Nullable
    private static Prize getPrizeFromJson(@NonNull JSONObject json) {
        try {
            Prize.Builder builder = new Prize.Builder();

            if (json.has(KEY_PRIZE_DESCRIPTION)) {
                builder.setDescription(json.getString(KEY_PRIZE_DESCRIPTION));
            }

            return builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    public static Collection<Leader> getLeadersFromJson(@NonNull JSONArray json) {
        final int count = json.length();
        final ArrayList<Leader> leaders = new ArrayList<>(count);
        Leader leader;

        for (int i = 0; i < count; i++) {
            try {
                leader = AwardsParser.getLeaderFromJson(json.getJSONObject(i));
                if (leader != null) {
                    leaders.add(leader);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return leaders;
    }

    /**
     * Reads up to seven optional fields: Points as a double, Rank, UserType and Id as ints, and
     * the rest as strings. Any value that can't be read as its type throws, and the whole leader
     * is dropped rather than just that field.
     */
    @Nullable
    private static Leader getLeaderFromJson(@NonNull JSONObject json) {
        try {
            Leader.Builder builder = new Leader.Builder();

            if (json.has(KEY_LEADER_NAME)) {
                builder.setName(json.getString(KEY_LEADER_NAME));
            }

            if (json.has(KEY_LEADER_AVATAR_PATH)) {
                builder.setAvatarUrl(json.getString(KEY_LEADER_AVATAR_PATH));
            }

            if (json.has(KEY_LEADER_POINTS)) {
                builder.setPoints(json.getDouble(KEY_LEADER_POINTS));
            }

            if (json.has(KEY_LEADER_RANK)) {
                builder.setRank(json.getInt(KEY_LEADER_RANK));
            }

            if (json.has(KEY_LEADER_USER_TYPE)) {
                builder.setUserType(json.getInt(KEY_LEADER_USER_TYPE));
            }

            if (json.has(KEY_LEADER_USER_TYPE_STRING)) {
                builder.setUserTypeString(json.getString(KEY_LEADER_USER_TYPE_STRING));
            }

            if (json.has(KEY_LEADER_ID)) {
                builder.setLeaderId(json.getInt(KEY_LEADER_ID));
            }

            return builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
