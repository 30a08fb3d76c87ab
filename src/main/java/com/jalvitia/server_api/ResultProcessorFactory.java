/*
 * Turns raw server responses into parsed model objects, with one static method per endpoint; each
 * returns a fresh anonymous IResultProcessor. Every processor follows the same path: a null
 * result, a status other than 200, a null Bundle or a Bundle without the KEY_CORE string is
 * returned untouched. Otherwise the KEY_CORE text is parsed, through org.json and a parser from
 * the parsers package, and the outcome is put into the same Bundle under an EXTRA_ key. The result
 * object given in is the one returned. A JSONException is printed and swallowed, so the caller
 * then sees a 200 result that simply lacks the extra.
 */
package com.jalvitia.server_api;

import android.os.Bundle;

import com.jalvitia.model.AuthInfo;
import com.jalvitia.model.AwardBase;
import com.jalvitia.model.BamVideo;
import com.jalvitia.model.GameInfo;
import com.jalvitia.model.GameWithMetrics;
import com.jalvitia.model.Leader;
import com.jalvitia.model.LikedUser;
import com.jalvitia.model.Prize;
import com.jalvitia.model.SmackTalkItem;
import com.jalvitia.model.User;
import com.jalvitia.model.UserStatistic;
import com.jalvitia.server_api.parsers.AwardsParser;
import com.jalvitia.server_api.parsers.BamVideoParser;
import com.jalvitia.server_api.parsers.GamesParser;
import com.jalvitia.server_api.parsers.LikedUsersParser;
import com.jalvitia.server_api.parsers.ProfileParser;
import com.jalvitia.server_api.parsers.SmackTalkParser;
import com.jalvitia.server_api.parsers.UserStatParser;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static factory methods and is never instantiated.
 */
@SuppressWarnings({"StaticMethodOnlyUsedInOneClass", "UtilityClass"})
final class ResultProcessorFactory {

    // Throws instead of staying empty, so even a reflective call to the private constructor fails.
    private ResultProcessorFactory() {
        throw new IllegalStateException();
    }

    // Expects a JSON object with the keys IsCanAuth, Url, IsError and Error. getBoolean and
    // getString throw JSONException when any key is missing or of the wrong type, so one bad field
    // leaves EXTRA_AUTH_INFO unset rather than partly filled.
    public static IResultProcessor getUrlConnectionResultProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                // A null input comes back as null, so callers must still check for it.
                if (result == null) return result;
                // Only status 200 is parsed; any other status passes through with its Bundle
                // unchanged, so the caller can still read the code.
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        try {
                            // Throws JSONException when the body is not a JSON object, for example
                            // a bare array or an HTML error page.
                            JSONObject json = new JSONObject(resultString);
                            final AuthInfo authInfo = new AuthInfo(
                                  json.getBoolean("IsCanAuth"),
                                  json.getString("Url"),
                                  json.getBoolean("IsError"),
                                  json.getString("Error"));
                            resultData.putParcelable(RestConsts.EXTRA_AUTH_INFO, authInfo);
                        } catch (JSONException e) {
                            // Swallowing the error still returns the result, so callers must treat
                            // a missing EXTRA_AUTH_INFO as a parse failure.
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }
        };
    }

    // Parses a list of games with no try block, since GamesParser is called with the raw string.
    public static IResultProcessor getGamesResultProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) {
                    return result;
                }
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        // A null from the parser is replaced by an empty list, so a 200 response
                        // carrying KEY_CORE always yields EXTRA_GAMES; a null collection becomes
                        // an empty ArrayList rather than a missing key.
                        Collection<GameInfo> gamesFromgString = GamesParser.getGamesFromgString(resultString);
                        resultData.putParcelableArrayList(RestConsts.EXTRA_GAMES,
                              new ArrayList<>(gamesFromgString == null ? new ArrayList<GameInfo>() : gamesFromgString));
                    }
                }
                return result;
            }
        };
    }

    // Unlike the games processor, whatever the parser returns, null included, is stored under
    // EXTRA_GAME_WITH_METRICS without substitution.
    public static IResultProcessor getGameInfoResultProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) {
                    return result;
                }
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        GameWithMetrics gameWithMetric = GamesParser.getGameWithMetricsFromString(resultString);
                        resultData.putParcelable(RestConsts.EXTRA_GAME_WITH_METRICS, gameWithMetric);
                    }
                }
                return result;
            }
        };
    }

    // Parses the signed-in user's own profile; the text is turned into a JSONObject here, so a
    // non-object body ends in the catch and EXTRA_USER is not set.
    public static IResultProcessor getCurrentProfileInfoResultProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) return result;
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        try {
                            final User user = ProfileParser.getSelfProfileFromJson(new JSONObject(resultString));
                            resultData.putParcelable(RestConsts.EXTRA_USER, user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }
        };
    }

    // Parses another user's profile straight from the string; no JSONException is caught here, and
    // the parser's return value is stored as is.
    public static IResultProcessor getProfileInfoResultProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) return result;
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        final User user = ProfileParser.getProfileFromString(resultString);
                        resultData.putParcelable(RestConsts.EXTRA_USER, user);
                    }
                }
                return result;
            }
        };
    }

    // Stores the parsed statistics for one user in one game under EXTRA_USER_STATISTIC_IN_GAME, as
    // returned by the parser.
    public static IResultProcessor getUserStatInGameResultProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) return result;
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        UserStatistic statistic = UserStatParser.getUserStatisticsFromString(resultString);
                        resultData.putParcelable(RestConsts.EXTRA_USER_STATISTIC_IN_GAME, statistic);
                    }
                }
                return result;
            }
        };
    }

    // Expects a JSON array of comments; a body that is not an array ends in the catch and leaves
    // EXTRA_SMACK_TALK_COMMENTS unset.
    public static IResultProcessor getCommentsProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) return result;
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        try {
                            final JSONArray jsonArray = new JSONArray(resultString);
                            final Collection<SmackTalkItem> comments = SmackTalkParser.getCommentsFromJson(jsonArray);
                            resultData.putParcelableArrayList(
                                  RestConsts.EXTRA_SMACK_TALK_COMMENTS,
                                  new ArrayList<SmackTalkItem>(comments));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                return result;
            }
        };
    }

    // Passes every result through unchanged, null and non-200 results included, and never adds an
    // extra to the Bundle.
    public static IResultProcessor getEmptyCommentProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(RequestResult result) {
                return result;
            }
        };
    }

    // Expects a JSON array of awards and stores them under EXTRA_AWARDS; any JSONException leaves
    // that key unset.
    public static IResultProcessor getAllAwardsProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) return result;
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        try {
                            final JSONArray jsonArray = new JSONArray(resultString);
                            final Collection<AwardBase> awards = AwardsParser.getAwardsFromJson(jsonArray);
                            resultData.putParcelableArrayList(
                                  RestConsts.EXTRA_AWARDS, new ArrayList<AwardBase>(awards));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }
        };
    }

    // Expects one JSON object with the keys Rows, Prizes and RecordsType. Each array sits in its
    // own inner try, so a bad part does not block the others. For example, with the body
    // {"Prizes":[...],"RecordsType":2} and no Rows, EXTRA_PRIZES is set, EXTRA_RECORD_TYPE is 2
    // and EXTRA_LEADERS is absent.
    public static IResultProcessor getAwardPageProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) return result;
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);

                        try {
                            // Only this parse and the RecordsType read reach the outer catch; a
                            // body that is not an object sets none of the three extras.
                            final JSONObject resultJson = new JSONObject(resultString);
                            try {
                                final JSONArray rawJson = resultJson.getJSONArray("Rows");
                                final Collection<Leader> leaders = AwardsParser.getLeadersFromJson(rawJson);
                                resultData.putParcelableArrayList(
                                      RestConsts.EXTRA_LEADERS, new ArrayList<Leader>(leaders));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                final JSONArray rawJson = resultJson.getJSONArray("Prizes");
                                final Collection<Prize> prizes = AwardsParser.getPrizesFromJson(rawJson);
                                resultData.putParcelableArrayList(
                                      RestConsts.EXTRA_PRIZES, new ArrayList<Prize>(prizes));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after both lists, so a missing or non-numeric RecordsType still
                            // leaves the leaders and prizes already stored.
                            resultData.putInt(RestConsts.EXTRA_RECORD_TYPE, resultJson.getInt("RecordsType"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return result;
            }
        };
    }

    // Expects a JSON array of videos and stores the parsed list under EXTRA_BAM_VIDEOS.
    public static IResultProcessor getAllBamVideosProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) return result;
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        try {
                            final JSONArray resultJson = new JSONArray(resultString);
                            final Collection<BamVideo> bamVideos = BamVideoParser.parseFromJson(resultJson);
                            resultData.putParcelableArrayList(
                                  RestConsts.EXTRA_BAM_VIDEOS, new ArrayList<BamVideo>(bamVideos));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return result;
            }
        };
    }

    // The response to a like is a single JSON object, yet the parser returns a collection, which
    // is stored under the same key the comment list uses. The catch takes any Exception, so a
    // runtime failure, such as the NullPointerException that copying a null collection would
    // throw, is swallowed too.
    public static IResultProcessor likeCommentProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) return result;
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        try {
                            Collection<SmackTalkItem> comments = SmackTalkParser.getCommentFromJson(new JSONObject(resultString));
                            resultData.putParcelableArrayList(
                                  RestConsts.EXTRA_SMACK_TALK_COMMENTS,
                                  new ArrayList<SmackTalkItem>(comments));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }
        };
    }

    // Works exactly like likeCommentProcessor, writing the updated comment into
    // EXTRA_SMACK_TALK_COMMENTS.
    public static IResultProcessor unlikeCommentProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) return result;
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        try {
                            Collection<SmackTalkItem> comments = SmackTalkParser.getCommentFromJson(new JSONObject(resultString));
                            resultData.putParcelableArrayList(
                                  RestConsts.EXTRA_SMACK_TALK_COMMENTS,
                                  new ArrayList<SmackTalkItem>(comments));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }
        };
    }

    // Expects a JSON array of users who liked an item.
    public static IResultProcessor getLikedUsersProcessor() {
        return new IResultProcessor() {
            @Override
            public RequestResult processRequestResult(final RequestResult result) {
                if (result == null) return result;
                if (result.getStatusCode() == 200) {
                    final Bundle resultData = result.getResultData();
                    if (resultData == null) return result;
                    if (resultData.containsKey(RestConsts.KEY_CORE)) {
                        final String resultString = resultData.getString(RestConsts.KEY_CORE);
                        try {
                            final ArrayList<LikedUser> users =
                                  LikedUsersParser.parserUsers(new JSONArray(resultString));
                            // The parser already returns an ArrayList, so it is stored without the
                            // copy the other list processors make.
                            resultData.putParcelableArrayList(RestConsts.EXTRA_LIKED_USERS, users);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }
        };
    }
}
