/*
 * Builds, but never sends, Apache HttpClient request objects for a REST API. Each public static
 * method picks the HTTP verb, asks ServerSettings for a URL builder, appends path segments and
 * query parameters, and converts the built android.net.Uri into the java.net.URI that HttpClient
 * takes. Every method except requestConnectUrl puts the caller's token in the Authorization header
 * through addUserInfo; requestConnectUrl instead targets the credentials URL and sends an email
 * and password. The POST and PUT methods serialize a JSON object into a StringEntity body labelled
 * application/json. The methods share no state, so they can be called in any order.
 */
package com.jalvitia.server_api;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class RequestFactory {

    /**
     * Throwing here, not just hiding the constructor, blocks instances even when the constructor
     * is reached through reflection.
     */
    private RequestFactory() {
        throw new IllegalStateException();
    }

    public static HttpRequestBase requestGames(String jwt) {
        // The GET starts without a URI and receives one below, once the path is built; it must
        // have one before it can be executed.
        HttpRequestBase request = new HttpGet();
        addUserInfo(request, jwt);

        Uri baseUri = ServerSettings.createBaseUrl()
                .appendPath("games")
                .build();

        // The Uri is turned into a string and parsed by URI.create, which throws the unchecked
        // IllegalArgumentException if the string is not a valid URI.
        request.setURI(URI.create(baseUri.toString()));
        return request;
    }

    public static HttpRequestBase requestGameInfo(int gameId, String jwt) {
        HttpRequestBase request = new HttpGet();
        addUserInfo(request, jwt);

        Uri baseUri = ServerSettings.createBaseUrl()
                .appendPath("games")
                .appendPath(String.valueOf(gameId))
                .build();

        request.setURI(URI.create(baseUri.toString()));
        return request;
    }

    /**
     * Despite its name, userHash is sent exactly as the jwt is elsewhere, as the whole
     * Authorization header value.
     */
    public static HttpRequestBase requestSelfProfile(String userHash) {
        Uri baseUri = ServerSettings.createBaseUrl()
                .appendPath("account")
                .appendPath("current")
                .build();

        // Handing the string to the HttpGet constructor sets the URI at once, the same result the
        // setURI calls reach in the other methods.
        HttpRequestBase request = new HttpGet(baseUri.toString());
        addUserInfo(request, userHash);
        return request;
    }

    public static HttpRequestBase requestProfile(String userHash, int userId) {
        HttpRequestBase request = new HttpGet();
        addUserInfo(request, userHash);

        Uri baseUri = ServerSettings.createBaseUrl()
                .appendPath("profiles")
                .appendPath(String.valueOf(userId))
                .build();

        request.setURI(URI.create(baseUri.toString()));
        return request;
    }

    public static HttpRequestBase requestUserStatInGame(String jwt, int userId, int gameId) {
        HttpRequestBase request = new HttpGet();
        addUserInfo(request, jwt);

        // For userId 7 and gameId 3 the path ends in profiles/7/Metrics/3; the capital M in
        // Metrics is sent as written.
        Uri baseUri = ServerSettings.createBaseUrl()
                .appendPath("profiles")
                .appendPath(String.valueOf(userId))
                .appendPath("Metrics")
                .appendPath(String.valueOf(gameId))
                .build();

        request.setURI(URI.create(baseUri.toString()));
        return request;
    }

    public static HttpRequestBase requestGetComments(String jwt, int gameId, int count, int offset) {
        HttpRequestBase request = new HttpGet();
        addUserInfo(request, jwt);

        // The offset travels under the name from: gameId 5, count 20 and offset 40 give
        // SmackTalk?gameId=5&count=20&from=40, with parameters in the order they are appended.
        Uri requestUri = ServerSettings.createBaseUrl()
                .appendPath("SmackTalk")
                .appendQueryParameter("gameId", String.valueOf(gameId))
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("from", String.valueOf(offset))
                .build();

        request.setURI(URI.create(requestUri.toString()));
        return request;
    }

    /**
     * parentCommentId is a boxed Integer; null leaves ParentId out of the body.
     */
    public static HttpRequestBase requestCreateComment(String jwt, int gameId, Integer parentCommentId, String message, String bamVideoId) throws JSONException, UnsupportedEncodingException {
        HttpRequestBase request = new HttpPost();
        addUserInfo(request, jwt);

        Uri createCommentUri = ServerSettings.createBaseUrl()
                .appendPath("SmackTalk")
                .build();
        request.setURI(URI.create(createCommentUri.toString()));

        // setHeader replaces any Content-Type already present, where addHeader would add a second
        // one.
        request.setHeader("Content-Type", "application/json");

        // JSONObject.put with a null value removes the key, so a null message yields a body with
        // no Message key rather than Message set to null.
        JSONObject jObject = new JSONObject()
                .put("GameId", gameId)
                .put("Message", message);
        // A null or empty bamVideoId leaves BamVideoId out, so the body then carries only GameId,
        // Message and, when given, ParentId.
        if (bamVideoId != null && !TextUtils.isEmpty(bamVideoId)) {
            jObject.put("BamVideoId", bamVideoId);
        }
        if (parentCommentId != null) {
            jObject.put("ParentId", parentCommentId.intValue());
        }

        // Passing UTF-8 encodes the body so non-ASCII message text reaches the server intact; the
        // cast is needed because setEntity exists only on entity-enclosing requests, not on
        // HttpRequestBase.
        StringEntity entity = new StringEntity(jObject.toString(), "UTF-8");
        ((HttpPost) request).setEntity(entity);

        return request;
    }


    /**
     * Signs in with credentials, so no Authorization header is added. A JSONException or
     * UnsupportedEncodingException is caught and printed, and the request is then returned without
     * a body.
     */
    public static HttpRequestBase requestConnectUrl(@NonNull String email, @NonNull String password) {
        HttpPost requestBase = new HttpPost();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("emailaddress", email);
            jsonObject.put("password", password);
            // No charset is passed to StringEntity here, unlike in requestCreateComment, so the
            // library's default charset encodes the email and password.
            requestBase.setEntity(new StringEntity(jsonObject.toString()));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The URL comes from createCredentialsUrl rather than createBaseUrl, and nothing is
        // appended to it.
        Uri connectUri = ServerSettings.createCredentialsUrl().build();
        requestBase.setURI(URI.create(connectUri.toString()));
        requestBase.addHeader("Content-Type", "application/json");
        return requestBase;
    }

    /**
     * The id goes in the path: commentId 9 gives a DELETE to SmackTalk/9 with no body.
     */
    public static HttpRequestBase requestDeleteComment(String jwt, int commentId) {
        HttpRequestBase request = new HttpDelete();
        addUserInfo(request, jwt);

        Uri deleteCommentUri = ServerSettings.createBaseUrl()
                .appendPath("SmackTalk")
                .appendPath(String.valueOf(commentId))
                .build();
        request.setURI(URI.create(deleteCommentUri.toString()));

        return request;
    }

    /**
     * Edits go to the bare SmackTalk path as a PUT; the target comment is identified only by
     * CommentId inside the JSON body.
     */
    public static HttpRequestBase requestEditComment(String jwt, int commentId, String commentText) throws JSONException, UnsupportedEncodingException {
        HttpRequestBase request = new HttpPut();
        addUserInfo(request, jwt);

        Uri editCommentUri = ServerSettings.createBaseUrl()
                .appendPath("SmackTalk")
                .build();
        request.setURI(URI.create(editCommentUri.toString()));

        request.setHeader("Content-Type", "application/json");

        JSONObject jObject = new JSONObject()
                .put("CommentId", commentId)
                .put("Message", commentText);

        StringEntity entity = new StringEntity(jObject.toString(), "UTF-8");
        ((HttpPut) request).setEntity(entity);

        return request;
    }

    public static HttpRequestBase requestGetAllAwards(String jwt, int gameId) {
        HttpRequestBase request = new HttpGet();
        addUserInfo(request, jwt);

        // For gameId 3 the path is leaderboard/GameAwards/3.
        Uri awardsUri = ServerSettings.createBaseUrl()
                .appendPath("leaderboard")
                .appendPath("GameAwards")
                .appendPath(String.valueOf(gameId))
                .build();

        request.setURI(URI.create(awardsUri.toString()));
        return request;
    }

    /**
     * @param jwt       - authentication token
     * @param gameId    - games id to get awards
     * @param awardCode - award code to get the leaders of
     * @param count     - max number of objects in list
     * @param offset    - index in the leaders list to start from
     * @return request to get next award page limited by count and offset params
     */
    public static HttpRequestBase requestGetAwardPage(String jwt, int gameId, String awardCode, int count, int offset) {
        HttpRequestBase request = new HttpGet();
        addUserInfo(request, jwt);

        // The game key here is lowercase gameid, unlike gameId in requestGetComments; Uri.Builder
        // percent-encodes the award code as a query value.
        Uri awardPageUri = ServerSettings.createBaseUrl()
                .appendPath("leaderboard")
                .appendQueryParameter("gameid", String.valueOf(gameId))
                .appendQueryParameter("code", awardCode)
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("from", String.valueOf(offset))
                .build();

        request.setURI(URI.create(awardPageUri.toString()));
        return request;
    }

    /**
     * The token is the entire Authorization value, with no scheme prefix; addHeader appends, so
     * calling this twice on one request would send two Authorization headers.
     */
    private static void addUserInfo(HttpRequestBase resultRequest, String userHash) {
        resultRequest.addHeader("Authorization", userHash);
    }

    public static HttpRequestBase requestGetAllBamVideos(String jwt) {
        Uri bamVideosUri = ServerSettings.createBaseUrl()
                .appendPath("SmackTalk")
                .appendPath("AvailableBAMs")
                .build();

        HttpRequestBase resultRequest = new HttpGet(bamVideosUri.toString());
        addUserInfo(resultRequest, jwt);
        return resultRequest;
    }

    public static HttpRequestBase requestLikeComment(String jwt, int commentId) throws JSONException, UnsupportedEncodingException {
        Uri uri = ServerSettings.createBaseUrl()
                .appendPath("SmackTalk")
                .appendPath("LikeComment")
                .build();
        HttpPost request = new HttpPost(uri.toString());
        addUserInfo(request, jwt);

        // The body holds only the id, for example {"CommentId":12}.
        JSONObject json = new JSONObject()
                .put("CommentId", commentId);

        request.setHeader("Content-Type", "application/json");
        request.setEntity(new StringEntity(json.toString()));

        return request;
    }

    /**
     * Mirrors requestLikeComment with the UnlikeComment path and the same single-key CommentId
     * body.
     */
    public static HttpRequestBase requestUnlikeComment(String jwt, int commentId) throws JSONException, UnsupportedEncodingException {
        Uri uri = ServerSettings.createBaseUrl()
                .appendPath("SmackTalk")
                .appendPath("UnlikeComment")
                .build();
        HttpPost request = new HttpPost(uri.toString());
        addUserInfo(request, jwt);

        request.setHeader("Content-Type", "application/json");
        JSONObject json = new JSONObject()
                .put("CommentId", commentId);

        request.setEntity(new StringEntity(json.toString()));

        return request;
    }

    public static HttpRequestBase requestGetLikedUsers(String jwt, int commentId, int count, int offset) {
        HttpRequestBase request = new HttpGet();
        addUserInfo(request, jwt);

        // commentId 12, count 10 and offset 0 give
        // SmackTalk/GetCommentLikes?commentId=12&count=10&from=0.
        Uri uri = ServerSettings.createBaseUrl()
                .appendPath("SmackTalk")
                .appendPath("GetCommentLikes")
                .appendQueryParameter("commentId", String.valueOf(commentId))
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("from", String.valueOf(offset))
                .build();

        request.setURI(URI.create(uri.toString()));
        return request;
    }
}
