/*
 * Holds only string constants: action names, request parameter keys and result keys. Every value
 * is namespaced under com.jalvitia, with parameter keys under the extra segment and most result
 * keys under rest_result. All values are distinct, and must stay so, since two constants sharing a
 * string would make one key read the other's data.
 */
package com.jalvitia.server_api;

/**
 * Action names and extra keys for REST requests and their results.
 */
public final class RestConsts {
    /**
     * Throwing keeps the class uninstantiable even through reflection.
     */
    private RestConsts() {
        throw new IllegalStateException("RestResult can not have instance");
    }

    /**
     * KEY_CORE sits in the rest_result namespace with the result keys rather than in the extra
     * one.
     */
    public static final String KEY_CORE = "com.jalvitia.rest_result.core";

    public static final String EXTRA_PARAM_RESULT_RECEIVER = "com.jalvitia.extra.result_receiver";
    public static final String EXTRA_PARAM_ACTION = "com.jalvitia.extra.action";
    public static final String ACTION_CREATE_SMACK_TALK_COMMENT = "com.jalvitia.action.create_smack_talk_comment";
    /**
     * The constant's name and its value differ (EDIT versus put); any stored or compared value is
     * the string, so renaming the constant changes nothing at runtime while editing the string
     * does.
     */
    public static final String ACTION_EDIT_SMACK_TALK_COMMENT = "com.jalvitia.action.put_smack_talk_comment";

    public static final String ACTION_GET_ALL_BAMVIDEOS = "com.jalvitia.action.get_all_bam_videos";
    public static final String ACTION_GET_SMACK_TALK_COMMENTS = "com.jalvitia.action.get_smack_talk_comments";
    public static final String ACTION_DELETE_SMACK_TALK_COMMENT = "com.jalvitia.action.delete_smack_talk_comment";
    public static final String ACTION_GET_ALL_AWARDS = "com.jalvitia.action.get_all_awards";
    public static final String ACTION_GET_AWARD_PAGE = "com.jalvitia.action.get_award_page";

    public static final String ACTION_INIT_SERVICE = "com.jalvitia.action.init_service";
    public static final String ACTION_GET_USER = "com.jalvitia.action.get_user";
    /**
     * This value is the get_user value plus .self, so a startsWith test against ACTION_GET_USER
     * would also match it; only an equals test keeps the two apart.
     */
    public static final String ACTION_GET_USER_SELF = "com.jalvitia.action.get_user.self";
    public static final String ACTION_GET_USER_STAT_IN_GAME = "com.jalvitia.action.get_user_stat_in_game";
    public static final String ACTION_GET_GAMES = "com.jalvitia.action.get_games";
    public static final String ACTION_GET_GAME_INFO = "com.jalvitia.action.get_game_info";
    public static final String ACTION_LIKE_COMMENT = "com.jalvitia.action.like_comment";
    public static final String ACTION_UNLIKE_COMMENT = "com.jalvitia.action.unlike_comment";
    public static final String ACTION_GET_LIKED_USERS = "com.jalvitia.action.get_liked_users";

    public static final String EXTRA_PARAM_GAME_ID = "com.jalvitia.extra.game_id";
    public static final String EXTRA_PARAM_SMACK_TALK_MESSAGE = "com.jalvitia.extra.smack_talk.message";
    public static final String EXTRA_PARAM_SMACK_TALK_COMMENT_ID = "com.jalvitia.extra.smack_talk.comment.id";
    public static final String EXTRA_PARAM_SMACK_TALK_BAM_IMAGE_ID = "com.jalvitia.extra.smack_talk.bam_image_id";
    public static final String EXTRA_PARAM_SMACK_TALK_PARENT_ID = "com.jalvitia.extra.smack_talk.parent.comment.id";

    public static final String EXTRA_PARAM_AWARD_CODE = "com.jalvitia.extra.award_code";
    public static final String EXTRA_PARAM_COUNT = "com.jalvitia.extra.count";
    public static final String EXTRA_PARAM_OFFSET = "com.jalvitia.extra.offset";
    /**
     * EXTRA_PARAM_USER_ID and EXTRA_USER_ID both end in user_id and differ only by the extra
     * versus rest_result segment, so swapping the two constants still compiles but reads a
     * different key.
     */
    public static final String EXTRA_PARAM_USER_ID = "com.jalvitia.extra.user_id";

    /**
     * EXTRA_SUCCESS uses the extra segment, not rest_result, although it sits among the result
     * keys.
     */
    public static final String EXTRA_SUCCESS = "com.jalvitia.extra.success";

    public static final String EXTRA_USER_ID = "com.jalvitia.rest_result.user_id";
    public static final String EXTRA_USER = "com.jalvitia.rest_result.user";

    public static final String EXTRA_AUTH_INFO = "com.jalvitia.rest_result.auth_info";
    public static final String EXTRA_USER_STATISTIC_IN_GAME = "com.jalvitia.rest_result.user_statistic_in_game";
    public static final String EXTRA_GAMES = "com.jalvitia.rest_result.games";
    public static final String EXTRA_GAME_WITH_METRICS = "com.jalvitia.rest_result.game_with_metrics";

    public static final String EXTRA_SMACK_TALK_COMMENTS = "com.jalvitia.rest_result.smack_talk.comments";
    /**
     * The password and email keys are in the extra namespace like the other parameter keys, even
     * though they are listed among the result keys.
     */
    public static final String EXTRA_PARAM_PASSWORD = "com.jalvitia.extra.password";
    public static final String EXTRA_PARAM_EMAIL = "com.jalvitia.extra.email";
    public static final String EXTRA_AWARDS = "com.jalvitia.rest_result.awards";
    public static final String EXTRA_PRIZES = "com.jalvitia.rest_result.prizes";
    public static final String EXTRA_RECORD_TYPE = "com.jalvitia.rest_result.record_type";
    public static final String EXTRA_BAM_VIDEOS = "com.jalvitia.rest_result.bam_videos";
    public static final String EXTRA_LEADERS = "com.jalvitia.rest_result.leaders";
    /**
     * EXTRA_LIKED_USERS, unlike its result-key neighbours, lives under extra instead of
     * rest_result.
     */
    public static final String EXTRA_LIKED_USERS = "com.jalvitia.extra.liked_users";


}
