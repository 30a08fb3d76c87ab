/*
 * Parses the game-list response into GameInfo objects and the single-game response into a
 * GameWithMetrics. The string entry points build the JSON root and return null when the text isn't
 * JSON of the expected kind; the array path then parses each element on its own and drops
 * failures. Dates go through Apache DateUtils with the patterns in ParserParams: the list path
 * uses the pattern without a zone suffix, and the metrics path uses the one ending in a literal Z.
 * A date that fails to parse only leaves that date unset, while any JSONException discards the
 * whole game. Sales metrics are handed to MetricsParser.
 */
package com.jalvitia.server_api.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.jalvitia.model.AbstractMetric;
import com.jalvitia.model.GameInfo;
import com.jalvitia.model.GameWithMetrics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static methods only; no mutable state is shared between calls.
 */
public final class GamesParser {
    private static final String KEY_GAME_ID = "GameId";
    private static final String KEY_GAME_START_DATE = "StartDate";
    private static final String KEY_GAME_END_DATE = "EndDate";
    private static final String KEY_GAME_NAME = "GameName";
    private static final String KEY_GAME_IS_ACTIVE = "IsActive";
    private static final String KEY_HAS_SMACKTALK_BOARD = "HasSmackTalkBoard";
    private static final String KEY_GAME_SALES_METRICS = "SalesMetrics";
    private static final String KEY_GAME_MODEL_STR = "GameModelStr";
    private static final String KEY_GAME_MODEL_ID = "GameModelId";
    private static final String KEY_GAME_GUID = "GameGuid";

    /**
     * Throws so the class can never be instantiated, even through reflection.
     */
    private GamesParser() {
        throw new IllegalStateException();
    }

    /**
     * Returns null only when the text isn't a JSON array, so callers can tell a malformed answer
     * from a valid "[]", which gives an empty list. The raw answer is logged in full at debug
     * level under the "games" tag before parsing.
     */
    @Nullable
    public static Collection<GameInfo> getGamesFromgString(@NonNull String answerString) {
        try {
            Log.d("games", answerString);
            JSONArray jsonAnswer = new JSONArray(answerString);
            return GamesParser.getGamesFromJson(jsonAnswer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Public so callers that already hold a parsed array can skip the string step. A non-object
     * element or a null from getGameFromJson is left out, so the result keeps input order and is
     * never null.
     */
    public static Collection<GameInfo> getGamesFromJson(@NonNull JSONArray gameInfos) {
        int count = gameInfos.length();
        ArrayList<GameInfo> list = new ArrayList<>(count);
        GameInfo gameInfo;

        for (int i = 0; i < count; i++) {
            // Reset on every pass; otherwise a failed getJSONObject would leave the previous game
            // in place and add it a second time.
            gameInfo = null;
            try {
                gameInfo = GamesParser.getGameFromJson(gameInfos.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (gameInfo != null) {
                list.add(gameInfo);
            }
        }

        return list;
    }

    /**
     * Returns null when any JSON read throws, for example an IsActive value that isn't a boolean,
     * and the builder's partial state is discarded; only date-format failures are tolerated.
     */
    public static GameInfo getGameFromJson(@NonNull JSONObject jsonGameInfo) {
        GameInfo game = null;

        try {
            GameInfo.Builder builder = new GameInfo.Builder();

            if (jsonGameInfo.has(KEY_GAME_ID)) {
                builder.setId(jsonGameInfo.getInt(KEY_GAME_ID));
            }
            if (jsonGameInfo.has(KEY_GAME_START_DATE)) {

                // The inner catch keeps a badly formed date from aborting the rest:
                // "StartDate":"soon" leaves the start date unset, but the game is still built. The
                // pattern list is DATE_FORMATS2, the yyyy-MM-dd'T'HH:mm:ss form.
                try {
                    Date date = DateUtils.parseDate(
                            jsonGameInfo.getString(KEY_GAME_START_DATE),
                            ParserParams.DATE_FORMATS2);
                    builder.setStartDate(date);
                } catch (DateParseException e) {
                    e.printStackTrace();
                }
            }
            // Same guarded parse and the same patterns as the start date, so each date can be
            // missing or unparseable independently.
            if (jsonGameInfo.has(KEY_GAME_END_DATE)) {
                try {
                    Date date = DateUtils.parseDate(
                            jsonGameInfo.getString(KEY_GAME_END_DATE),
                            ParserParams.DATE_FORMATS2);
                    builder.setEndDate(date);
                } catch (DateParseException e) {
                    e.printStackTrace();
                }
            }
            if (jsonGameInfo.has(KEY_GAME_NAME)) {
                builder.setName(jsonGameInfo.getString(KEY_GAME_NAME));
            }
            if (jsonGameInfo.has(KEY_GAME_IS_ACTIVE)) {
                builder.setIsActive(jsonGameInfo.getBoolean(KEY_GAME_IS_ACTIVE));
            }
            if (jsonGameInfo.has(KEY_HAS_SMACKTALK_BOARD)) {
                builder.setHasSmackTalkBoard(jsonGameInfo.getBoolean(KEY_HAS_SMACKTALK_BOARD));
            }
            // The model string and the model id are read as separate fields, text and int, and
            // nothing here checks that they agree.
            if (jsonGameInfo.has(KEY_GAME_MODEL_STR)) {
                builder.setGameModel(jsonGameInfo.getString(KEY_GAME_MODEL_STR));
            }
            if (jsonGameInfo.has(KEY_GAME_MODEL_ID)) {
                builder.setGameModelId(jsonGameInfo.getInt(KEY_GAME_MODEL_ID));
            }
            if (jsonGameInfo.has(KEY_GAME_GUID)) {
                builder.setGameGuid(jsonGameInfo.getString(KEY_GAME_GUID));
            }

            game = builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return game;
    }

    /**
     * Expects a single JSON object, not an array, and returns null when the text doesn't parse as
     * one.
     */
    @Nullable
    public static GameWithMetrics getGameWithMetricsFromString(@NonNull String serverAnswer) {
        try {
            JSONObject jsonAnswer = new JSONObject(serverAnswer);
            return getGameWithMetricsFromJson(jsonAnswer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads only the dates, id, name and metrics list; the active flag, smack-talk flag, model
     * fields and GUID are not read on this path.
     */
    @Nullable
    private static GameWithMetrics getGameWithMetricsFromJson(@NonNull JSONObject json) {
        GameWithMetrics gameWithMetrics = null;

        try {
            GameWithMetrics.Builder builder = new GameWithMetrics.Builder();

            // Uses DATE_FORMATS1, whose pattern ends in a quoted literal Z. That Z is matched as a
            // plain character, not taken as a time zone, and text without it fails to match, which
            // leaves the date unset.
            if (json.has(KEY_GAME_START_DATE)) {
                try {
                    Date date = DateUtils.parseDate(
                            json.getString(KEY_GAME_START_DATE),
                            ParserParams.DATE_FORMATS1);
                    builder.setStartDate(date);
                } catch (DateParseException e) {
                    e.printStackTrace();
                }
            }
            if (json.has(KEY_GAME_END_DATE)) {
                try {
                    Date date = DateUtils.parseDate(
                            json.getString(KEY_GAME_END_DATE),
                            ParserParams.DATE_FORMATS1);
                    builder.setEndDate(date);
                } catch (DateParseException e) {
                    e.printStackTrace();
                }
            }
            if (json.has(KEY_GAME_ID)) {
                builder.setId(json.getInt(KEY_GAME_ID));
            }
            if (json.has(KEY_GAME_NAME)) {
                builder.setName(json.getString(KEY_GAME_NAME));
            }

            // A SalesMetrics value that isn't an array makes getJSONArray throw, which nulls the
            // whole result. A real array always gives a list, possibly empty, because
            // MetricsParser drops unusable entries itself.
            if (json.has(KEY_GAME_SALES_METRICS)) {
                List<AbstractMetric> metrics = MetricsParser.getMetricsFromJson(json.getJSONArray(KEY_GAME_SALES_METRICS));
                builder.setMetrics(metrics);
            }

            gameWithMetrics = builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gameWithMetrics;
    }
}
