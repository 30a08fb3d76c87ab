/*
 * Runs REST calls in the background and hands each reply back to the caller through a
 * ResultReceiver. A caller uses one of the static start methods, which packs an action string and
 * its arguments into an explicit Intent and starts this service. onStartCommand decodes that
 * Intent, gets the HTTP request from RequestFactory and a matching processor from
 * ResultProcessorFactory, and wraps both with handleAction into a task for a thread pool. Each
 * task calls executeRequest, lets the processor turn the raw reply into result data, tags that
 * data with the action name and sends it with the HTTP status to the receiver. A 401 reply also
 * raises a broadcast that any interested component can hear.
 */
package com.jalvitia.server_api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

import com.jalvitia.model.UserHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * A started service only, since onBind returns null. The executor created in onCreate is shared by
 * every command, so requests from different callers run side by side up to the pool size.
 */
public class RestService extends Service {

	/**
	 * These two action names are public, so code outside this class can compare them with the
	 * action tag that comes back in a reply bundle. The other action names are private.
	 */
	public static final String ACTION_GET_ALL_AWARDS = "com.jalvitia.action.get_all_awards";
	public static final String ACTION_GET_AWARD_PAGE = "com.jalvitia.action.get_award_page";

	private static final String ACTION_INIT_SERVICE = "com.jalvitia.action.init_service";
    private static final String ACTION_GET_GAMES_LIST = "com.jalvitia.action.get_games";
    private static final String ACTION_GET_GAME_INFO = "com.jalvitia.action.get_game_info";
    private static final String ACTION_GET_USER_SELF = "com.jalvitia.action.get_user.self";
    private static final String ACTION_GET_USER = "com.jalvitia.action.get_user";
    private static final String ACTION_GET_SMACK_TALK_COMMENTS = "com.jalvitia.action.get_smack_talk_comments";
    private static final String ACTION_GET_ALL_LIKED_USERS = "com.jalvitia.action.get_liked_users";
    private static final String ACTION_GET_USER_STAT_IN_GAME = "com.jalvitia.action.get_user_stat_in_game";
    private static final String ACTION_DELETE_SMACK_TALK_COMMENT = "com.jalvitia.action.delete_smack_talk_comment";
    private static final String ACTION_POST_SMACK_TALK_COMMENT = "com.jalvitia.action.create_smack_talk_comment";
    private static final String ACTION_EDIT_SMACK_TALK_COMMENT = "com.jalvitia.action.put_smack_talk_comment";
    private static final String ACTION_GET_ALL_BAM_VIDEOS = "com.jalvitia.action.get_all_bam_videos";
    private static final String ACTION_LIKE_COMMENT = "com.jalvitia.action.like_comment";
    private static final String ACTION_UNLIKE_COMMENT = "com.jalvitia.action.unlike_comment";

    /**
     * Each start method and its case in onStartCommand must use the same key. With a mismatched
     * key the reader gets its fallback instead, such as -1 for an id or null for a string.
     */
    private static final String EXTRA_RESULT_RECEIVER = "com.jalvitia.extra.result_receiver";
    private static final String EXTRA_EMAIL = "com.jalvitia.extra.email";
    private static final String EXTRA_PASSWORD = "com.jalvitia.extra.password";
    private static final String EXTRA_GAME_ID = "com.jalvitia.extra.game_id";
    private static final String EXTRA_USER_ID = "com.jalvitia.extra.user_id";
    /**
     * Every reply bundle carries the action string under this key, whether the request failed or
     * not, so one receiver can serve several kinds of request.
     */
    private static final String EXTRA_ACTION = "com.jalvitia.extra.action";
    private static final String EXTRA_COMMENT_ID = "com.jalvitia.extra.smack_talk.comment.id";
    private static final String EXTRA_COUNT = "com.jalvitia.extra.count";
    private static final String EXTRA_OFFSET = "com.jalvitia.extra.offset";
    private static final String EXTRA_SMACK_TALK_MESSAGE = "com.jalvitia.extra.smack_talk.message";
    private static final String EXTRA_BAM_IMAGE_ID = "com.jalvitia.extra.smack_talk.bam_image_id";
    private static final String EXTRA_SMACK_TALK_PARENT_COMMENT_ID = "com.jalvitia.extra.smack_talk.parent.comment.id";
    private static final String EXTRA_AWARD_CODE = "com.jalvitia.extra.award_code";

    /**
     * executeRequest puts the raw response body text into its bundle under this key.
     */
    private static final String DATA_CORE = "com.jalvitia.rest_result.core";

    /**
     * Action of the broadcast sent after a reply with status 401.
     */
    private static final String UNAUTHORIZATION_ACCESS = "com.JalviTia.unauthorization_access";

    /**
     * Starts the login request. The request is built only from the given email and password; the
     * user hash that onStartCommand reads is not passed to it.
     */
    public static void startInitService(@NonNull Context context, @NonNull String email, @NonNull String password, ResultReceiver resultReceiver) {
    	Intent intent = new Intent(context, RestService.class);
		intent.setAction(ACTION_INIT_SERVICE);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
		context.startService(intent);
	}

    public static void startActionGetGames(Context context, ResultReceiver resultReceiver) {
		Intent intent = new Intent(context, RestService.class);
		intent.setAction(ACTION_GET_GAMES_LIST);
		intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
		context.startService(intent);
	}

    public static void startGetAllBamVideos(@NonNull Context context, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RestService.class);
        intent.setAction(ACTION_GET_ALL_BAM_VIDEOS);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startService(intent);
    }

    /**
     * Like and unlike send only the comment id. onStartCommand turns a missing id into -1 and
     * passes that on unchanged.
     */
    public static void startLikeComment(@NonNull Context context, int commentId, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RestService.class);
        intent.setAction(ACTION_LIKE_COMMENT);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startService(intent);
    }

    public static void startUnlikeComment(@NonNull Context context, int commentId, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RestService.class);
        intent.setAction(ACTION_UNLIKE_COMMENT);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startService(intent);
    }

	/**
	 * The only action whose id is checked before queuing. A negative gameId makes onStartCommand
	 * drop the command, and the receiver gets no reply.
	 */
	public static void startActionGetGameInfo(Context context, int gameId, ResultReceiver resultReceiver) {
		Intent intent = new Intent(context, RestService.class);
		intent.setAction(ACTION_GET_GAME_INFO);
		intent.putExtra(EXTRA_GAME_ID, gameId);
		intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
		context.startService(intent);
	}

    public static void startActionGetUserSelf(Context context, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RestService.class);
        intent.setAction(ACTION_GET_USER_SELF);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startService(intent);
    }

    public static void startActionGetUser(Context context, int userId, ResultReceiver resultReceiver) {
		Intent intent = new Intent(context, RestService.class);
		intent.setAction(ACTION_GET_USER);
		intent.putExtra(EXTRA_USER_ID, userId);
		intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
		context.startService(intent);
	}

    /**
     * Page of users who liked a comment. count and offset go through exactly as given here; the
     * 100 and 0 defaults in onStartCommand apply only when the extras are absent.
     */
    public static void startActionGetLikedUsers(Context context, int commentId, int count, int offset, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RestService.class);
        intent.setAction(ACTION_GET_ALL_LIKED_USERS);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_OFFSET, offset);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startService(intent);
    }

    public static void startActionGetSmackTalkComments(Context context, int gameId, int count, int offset, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RestService.class);
        intent.setAction(ACTION_GET_SMACK_TALK_COMMENTS);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_OFFSET, offset);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startService(intent);
    }

    public static void startActionDeleteSmackTalkComment(Context context, int commentId, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RestService.class);
        intent.setAction(ACTION_DELETE_SMACK_TALK_COMMENT);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startService(intent);
    }

    /**
     * parentCommentId is a boxed Integer, so Java picks the Serializable overload of putExtra
     * without unboxing, and null can be passed. onStartCommand reads it back with
     * getSerializableExtra and a cast, so a null here arrives there as null.
     */
    public static void startActionCreateSmackTalkComment(Context context, int gameId, Integer parentCommentId, String message,
                                                         String bamImageId, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RestService.class);
        intent.setAction(ACTION_POST_SMACK_TALK_COMMENT);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        intent.putExtra(EXTRA_SMACK_TALK_PARENT_COMMENT_ID, parentCommentId);
        intent.putExtra(EXTRA_SMACK_TALK_MESSAGE, message);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        intent.putExtra(EXTRA_BAM_IMAGE_ID, bamImageId);
        context.startService(intent);
    }

    public static void startActionEditSmackTalkComment(Context context, int commentId, String message, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RestService.class);
        intent.setAction(ACTION_EDIT_SMACK_TALK_COMMENT);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        intent.putExtra(EXTRA_SMACK_TALK_MESSAGE, message);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startService(intent);
    }

    /**
     * userId is the profile being looked at. The caller's own identity travels separately as the
     * stored user hash that onStartCommand adds.
     */
    public static void startActionGetUserStatInGame(Context context, int userId, int gameId, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RestService.class);
        intent.setAction(ACTION_GET_USER_STAT_IN_GAME);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startService(intent);
    }

	/**
	 * The argument order differs from the other start methods: the receiver comes before the game
	 * id.
	 */
	public static void startActionGetAllAwards(Context context, ResultReceiver resultReceiver, int gameId) {
		Intent intent = new Intent(context, RestService.class);
		intent.setAction(ACTION_GET_ALL_AWARDS);
		intent.putExtra(EXTRA_GAME_ID, gameId);
		intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
		context.startService(intent);
	}

	public static void startActionGetAwardPage(Context context, int gameId, String awardCode, int count,
											   int offset, ResultReceiver resultReceiver) {
		Intent intent = new Intent(context, RestService.class);
		intent.setAction(ACTION_GET_AWARD_PAGE);
		intent.putExtra(EXTRA_GAME_ID, gameId);
		intent.putExtra(EXTRA_AWARD_CODE, awardCode);
		intent.putExtra(EXTRA_COUNT, count);
		intent.putExtra(EXTRA_OFFSET, offset);
		intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
		context.startService(intent);
	}

	/**
	 * Blocks until the whole reply has been read, so it belongs on a worker thread, as in
	 * handleAction. Each call makes a new DefaultHttpClient. The result is null for a null request
	 * or when execute or reading the body throws IOException. Otherwise it is a RequestResult
	 * holding the status code and either a bundle with the body text or a null bundle when there
	 * is no entity.
	 */
	public static RequestResult executeRequest(HttpRequestBase request) {
		if (request == null) return null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        RequestResult result = null;
        HttpResponse response = null;
        try {
            response = httpClient.execute(request);

            HttpEntity entity = response.getEntity();
            StatusLine statusLine = response.getStatusLine();
            // A reply without a status line is reported as status 0 and does not fail the call.
            int statusCode = statusLine != null ? statusLine.getStatusCode() : 0;

            if (entity != null) {
                Bundle bundle = new Bundle();
                // EntityUtils.toString reads the whole stream and consumes the entity, so the full
                // body is held in memory as one string.
                String str = EntityUtils.toString(entity);
                bundle.putString(DATA_CORE, str);
                result = new RequestResult(statusCode, bundle);
            } else {
                result = new RequestResult(statusCode, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
	}

	public RestService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    /**
     * Builds the task for one request without running it. The processor gets whatever
     * executeRequest returned, including null after an I/O failure, and decides what the receiver
     * sees.
     */
    private Runnable handleAction(@NonNull final HttpRequestBase request, final String actionType,
                                  @NonNull final IResultProcessor processor, final ResultReceiver resultReceiver) {
        return new Runnable() {
            @Override
            public void run() {
                RequestResult result = executeRequest(request);
                // With no receiver the request is still sent, but the reply is dropped and the
                // processor is never called.
                if (resultReceiver != null) {
                    result = processor.processRequestResult(result);
                    // A null from the processor is reported as status 400 with only the action tag
                    // in the bundle. A receiver therefore tells this case apart from a server 400
                    // only by the missing result data.
                    if (result == null) {
                        Bundle failedBundle = new Bundle();
                        failedBundle.putString(EXTRA_ACTION, actionType);
                        resultReceiver.send(400, failedBundle);
                    } else {
                        // The action tag is added to the processor's own bundle rather than to a
                        // copy, so the receiver can tell which request the reply answers.
                        result.getResultData().putString(EXTRA_ACTION, actionType);
                        resultReceiver.send(result.getStatusCode(), result.getResultData());
                        // The caller's receiver gets the 401 reply first. The broadcast then
                        // reaches any component registered for UNAUTHORIZATION_ACCESS, whoever
                        // started the request.
                        if (result.getStatusCode() == 401) {
                            sendBroadcast(new Intent(UNAUTHORIZATION_ACCESS));
                        }
                    }
                }
            }
        };
    }

	/**
	 * Set once in onCreate, which runs before the first onStartCommand, so every command finds it
	 * ready.
	 */
	private ExecutorService mExecutor;
    /**
     * With four threads, at most four requests are in flight at once. For example, a fifth command
     * waits in the pool's queue until one of the first four finishes.
     */
    private static final int MAX_THREAD_POOL_SIZE = 4;

    @Override
	public void onCreate() {
		super.onCreate();
        mExecutor = Executors.newFixedThreadPool(MAX_THREAD_POOL_SIZE);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued requests still run; the pool's threads end after them.
        mExecutor.shutdown();
    }

	/**
	 * Runs on the main thread, so it only decodes the Intent and queues work. Any network access
	 * and result processing happen on the pool threads.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Runnable runnable = null;
		if (intent != null) {
            // A null receiver is allowed here; handleAction then sends the request without
            // reporting back.
            ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
            final String action = intent.getAction();
            // The hash is read once per command and goes into a request built right away, so a
            // later change to the stored hash does not affect requests already queued.
            String userHash = UserHelper.getUserHash(this);
			switch (action) {
                case ACTION_INIT_SERVICE:
                    String email = intent.getStringExtra(EXTRA_EMAIL);
                    String password = intent.getStringExtra(EXTRA_PASSWORD);
                    runnable = handleAction(RequestFactory.requestConnectUrl(email, password), ACTION_INIT_SERVICE,
                            ResultProcessorFactory.getUrlConnectionResultProcessor(), resultReceiver);
                    break;
				case ACTION_GET_GAMES_LIST:
                    runnable = handleAction(RequestFactory.requestGames(userHash), ACTION_GET_GAMES_LIST,
                            ResultProcessorFactory.getGamesResultProcessor(), resultReceiver);
					break;
				case ACTION_GET_GAME_INFO:
					// A missing extra gives -1, which fails this check. In that case runnable
					// stays null and the command is ignored.
					int gameId = intent.getIntExtra(EXTRA_GAME_ID, -1);
					if (gameId >= 0)
                        runnable = handleAction(RequestFactory.requestGameInfo(gameId, userHash), ACTION_GET_GAME_INFO,
                                ResultProcessorFactory.getGameInfoResultProcessor(), resultReceiver);
					break;
                case ACTION_GET_USER_SELF:
                    runnable = handleAction(RequestFactory.requestSelfProfile(userHash), ACTION_GET_USER_SELF,
                            ResultProcessorFactory.getCurrentProfileInfoResultProcessor(), resultReceiver);
                    break;
				case ACTION_GET_USER:
                    int userId = intent.getIntExtra(EXTRA_USER_ID, -1);
                    // Unlike game info, a missing user id is not checked; -1 is passed to
                    // RequestFactory as is.
                    runnable = handleAction(RequestFactory.requestProfile(userHash, userId), ACTION_GET_USER,
                            ResultProcessorFactory.getProfileInfoResultProcessor(), resultReceiver);
					break;
                case ACTION_GET_USER_STAT_IN_GAME:
                    int statUserId = intent.getIntExtra(EXTRA_USER_ID, -1);
                    int statGameId = intent.getIntExtra(EXTRA_GAME_ID, -1);
                    runnable = handleAction(RequestFactory.requestUserStatInGame(userHash, statUserId, statGameId), ACTION_GET_USER_STAT_IN_GAME,
                            ResultProcessorFactory.getUserStatInGameResultProcessor(), resultReceiver);
                    break;
                case ACTION_GET_SMACK_TALK_COMMENTS:
                    int commentsGameId = intent.getIntExtra(EXTRA_GAME_ID, -1);
                    // The fallbacks apply only when the extras are absent. For example, an Intent
                    // carrying only a game id asks for 100 comments starting at offset 0.
                    int count = intent.getIntExtra(EXTRA_COUNT, 100);
                    int offset = intent.getIntExtra(EXTRA_OFFSET, 0);
                    runnable = handleAction(RequestFactory.requestGetComments(userHash, commentsGameId, count, offset), ACTION_GET_SMACK_TALK_COMMENTS,
                            ResultProcessorFactory.getCommentsProcessor(), resultReceiver);
                    break;
                case ACTION_DELETE_SMACK_TALK_COMMENT:
                    int deletedCommentId = intent.getIntExtra(EXTRA_COMMENT_ID, -1);
                    runnable = handleAction(RequestFactory.requestDeleteComment(userHash, deletedCommentId), ACTION_DELETE_SMACK_TALK_COMMENT,
                            ResultProcessorFactory.getEmptyCommentProcessor(), resultReceiver);
                    break;
                case ACTION_POST_SMACK_TALK_COMMENT:
                    int postGameId = intent.getIntExtra(EXTRA_GAME_ID, -1);
                    String message = intent.getStringExtra(EXTRA_SMACK_TALK_MESSAGE);
                    String bamImageId = intent.getStringExtra(EXTRA_BAM_IMAGE_ID);
                    // The cast matches the Serializable extra written by
                    // startActionCreateSmackTalkComment, so a top-level comment arrives with
                    // parentCommentId null.
                    Integer parentCommentId = (Integer) intent.getSerializableExtra(EXTRA_SMACK_TALK_PARENT_COMMENT_ID);
                    // If building the request throws, runnable stays null, nothing is queued and
                    // the caller's receiver never hears back.
                    try {
                        runnable = handleAction(RequestFactory.requestCreateComment(userHash, postGameId, parentCommentId, message, bamImageId),
                                ACTION_POST_SMACK_TALK_COMMENT, ResultProcessorFactory.getEmptyCommentProcessor(), resultReceiver);
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                        break;
                    }
                    break;
                case ACTION_EDIT_SMACK_TALK_COMMENT:
                    int editedCommentId = intent.getIntExtra(EXTRA_COMMENT_ID, -1);
                    String editedMessage = intent.getStringExtra(EXTRA_SMACK_TALK_MESSAGE);
                    // Same pattern as posting: a failure while building the edit request means no
                    // task and no reply.
                    try {
                        runnable = handleAction(RequestFactory.requestEditComment(userHash, editedCommentId, editedMessage),
                                ACTION_EDIT_SMACK_TALK_COMMENT, ResultProcessorFactory.getEmptyCommentProcessor(), resultReceiver);
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                        break;
                    }
                    break;
                case ACTION_GET_ALL_AWARDS:
                    int awardsGameId = intent.getIntExtra(EXTRA_GAME_ID, -1);
                    runnable = handleAction(RequestFactory.requestGetAllAwards(userHash, awardsGameId),
                            ACTION_GET_ALL_AWARDS, ResultProcessorFactory.getAllAwardsProcessor(), resultReceiver);
                    break;
                case ACTION_GET_AWARD_PAGE:
                    int awardPageGameId = intent.getIntExtra(EXTRA_GAME_ID, -1);
                    String awardCode = intent.getStringExtra(EXTRA_AWARD_CODE);
                    // Same fallbacks as the other paged actions: without extras the award page
                    // starts at offset 0 with up to 100 entries.
                    int leaderCount = intent.getIntExtra(EXTRA_COUNT, 100);
                    int leaderOffset = intent.getIntExtra(EXTRA_OFFSET, 0);
                    runnable = handleAction(RequestFactory.requestGetAwardPage(userHash, awardPageGameId, awardCode, leaderCount, leaderOffset),
                            ACTION_GET_AWARD_PAGE, ResultProcessorFactory.getAwardPageProcessor(), resultReceiver);
                    break;
                case ACTION_GET_ALL_BAM_VIDEOS:
                    runnable = handleAction(RequestFactory.requestGetAllBamVideos(userHash),
                            ACTION_GET_ALL_BAM_VIDEOS, ResultProcessorFactory.getAllBamVideosProcessor(), resultReceiver);
                    break;
                case ACTION_LIKE_COMMENT:
                    int likedCommentId = intent.getIntExtra(EXTRA_COMMENT_ID, -1);
                    // Like and unlike use their own processors rather than the shared
                    // empty-comment processor used by delete, post and edit.
                    try {
                        runnable = handleAction(RequestFactory.requestLikeComment(userHash, likedCommentId),
                                ACTION_LIKE_COMMENT, ResultProcessorFactory.likeCommentProcessor(), resultReceiver);
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case ACTION_UNLIKE_COMMENT:
                    int unlikedCommentId = intent.getIntExtra(EXTRA_COMMENT_ID, -1);
                    try {
                        runnable = handleAction(RequestFactory.requestUnlikeComment(userHash, unlikedCommentId),
                                ACTION_UNLIKE_COMMENT, ResultProcessorFactory.unlikeCommentProcessor(), resultReceiver);
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case ACTION_GET_ALL_LIKED_USERS:
                    int likesCommentId = intent.getIntExtra(EXTRA_COMMENT_ID, -1);
                    // A count or offset given by the start method is passed through exactly as
                    // given, with no range check here.
                    int likedUserCount = intent.getIntExtra(EXTRA_COUNT, 100);
                    int likedUserOffset = intent.getIntExtra(EXTRA_OFFSET, 0);
                    runnable = handleAction(RequestFactory.requestGetLikedUsers(userHash, likesCommentId, likedUserCount, likedUserOffset),
                            ACTION_GET_ALL_LIKED_USERS, ResultProcessorFactory.getLikedUsersProcessor(), resultReceiver);
                    break;
            }
        }

        // Unknown actions and failed request builds leave runnable null, so nothing is submitted
        // for them.
        if (runnable != null)
            mExecutor.execute(runnable);

		// START_STICKY lets the system restart the service after it is killed, possibly with a
		// null Intent. A null Intent is skipped by the check above, so nothing is queued.
		return START_STICKY;
	}
}
