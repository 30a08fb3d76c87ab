/*
 * Stand-in (stubs/) for the league server, which can't be reached from here: on 127.0.0.1 it
 * answers the login host's api/Account/ResolveUserUrl and every mapi/... path that the app's
 * RequestFactory builds, from the sample data in league.json, and keeps what is posted, edited,
 * deleted, liked and unliked for as long as it runs. A mapi request whose Authorization header is
 * not a known user's Basic credentials gets 401.
 */
package com.jalvitia.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class LeagueServer {

    private final HttpServer mServer;
    private final String mAddress;
    private final JSONObject mData;
    private final byte[] mMedia;
    private int mNextCommentId = 1000;

    private LeagueServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mAddress = "127.0.0.1:" + mServer.getAddress().getPort();
        try {
            mData = new JSONObject(new String(read("league.json"), StandardCharsets.UTF_8)
                    .replace("{server}", "http://" + mAddress));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        mMedia = read("media.png");
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Starts a server with a fresh copy of the sample data on the port, or a free one for 0.
     */
    public static LeagueServer start(int port) throws IOException {
        return new LeagueServer(port);
    }

    /**
     * host:port, as the login host hands it to the app.
     */
    public String getAddress() {
        return mAddress;
    }

    public void stop() {
        mServer.stop(0);
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = LeagueServer.class.getClassLoader().getResourceAsStream(resource)) {
            return read(in);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Object result;
            if (path.equals("/api/Account/ResolveUserUrl") && method.equals("POST")) {
                result = resolveUserUrl(new JSONObject(body));
            } else if (path.startsWith("/media/")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, mMedia);
                return;
            } else if (!path.startsWith("/mapi/")) {
                result = null;
            } else {
                JSONObject user = userFor(exchange.getRequestHeaders().getFirst("Authorization"));
                if (user == null) {
                    send(exchange, 401, "{\"Message\":\"Authorization has been denied for this request.\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                result = answer(user, method, path.substring("/mapi/".length()).split("/"),
                        query(exchange.getRequestURI().getRawQuery()), body);
            }
            if (result == null) {
                status = 404;
                result = new JSONObject().put("Message", "No resource at " + path);
            } else if (result instanceof Integer) {
                status = (Integer) result;
                result = new JSONObject().put("Message", "Refused");
            }
            answer = result.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = ("{\"Message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, answer);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private JSONObject resolveUserUrl(JSONObject credentials) throws JSONException {
        JSONObject user = findUser(credentials.optString("emailaddress"), credentials.optString("password"));
        return new JSONObject()
                .put("IsCanAuth", user != null)
                .put("Url", user != null ? mAddress : "")
                .put("IsError", user == null)
                .put("Error", user != null ? "" : "The email or password you entered is incorrect.");
    }

    private JSONObject findUser(String email, String password) throws JSONException {
        JSONArray users = mData.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("Email").equalsIgnoreCase(email) && user.getString("Password").equals(password)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject userFor(String authorization) throws JSONException {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = credentials.indexOf(':');
        return colon < 0 ? null : findUser(credentials.substring(0, colon), credentials.substring(colon + 1));
    }

    /**
     * The answer to a mapi request: a JSON value, null for 404, or an Integer status.
     */
    private Object answer(JSONObject user, String method, String[] path, Map<String, String> query, String body)
            throws JSONException {
        switch (path[0]) {
            case "games":
                if (path.length == 1) {
                    JSONArray games = new JSONArray();
                    JSONArray ids = user.getJSONArray("Games");
                    for (int i = 0; i < ids.length(); i++) {
                        games.put(gameSummary(byId("games", "GameId", ids.getInt(i))));
                    }
                    return games;
                }
                return gameWithMetrics(byId("games", "GameId", Integer.parseInt(path[1])));
            case "account":
                return profile(user, user, false);
            case "profiles":
                JSONObject player = byId("users", "UserId", Integer.parseInt(path[1]));
                if (path.length == 2) {
                    return player == null ? null : profile(player, user, true);
                }
                return stats(Integer.parseInt(path[1]), Integer.parseInt(path[3]));
            case "SmackTalk":
                return smackTalk(user, method, path, query, body);
            case "leaderboard":
                if (path.length == 3 && path[1].equals("GameAwards")) {
                    JSONObject game = byId("games", "GameId", Integer.parseInt(path[2]));
                    return game == null ? null : game.getJSONArray("Awards");
                }
                return leaderboardPage(query);
            default:
                return null;
        }
    }

    private JSONObject byId(String list, String key, int id) throws JSONException {
        JSONArray items = mData.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt(key) == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject copyWithout(JSONObject source, String... keys) throws JSONException {
        JSONObject copy = new JSONObject(source.toString());
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    /**
     * A game as the games list gives it: dates without a trailing Z.
     */
    private static JSONObject gameSummary(JSONObject game) throws JSONException {
        return copyWithout(game, "SalesMetrics", "Awards", "Leaderboards");
    }

    /**
     * A game as games/{id} gives it: dates with a trailing Z, and its sales metrics; none (404)
     * for a game without sales metrics.
     */
    private static JSONObject gameWithMetrics(JSONObject game) throws JSONException {
        if (game == null || !game.has("SalesMetrics")) {
            return null;
        }
        return new JSONObject()
                .put("GameId", game.getInt("GameId"))
                .put("GameName", game.getString("GameName"))
                .put("StartDate", game.getString("StartDate") + "Z")
                .put("EndDate", game.getString("EndDate") + "Z")
                .put("SalesMetrics", game.getJSONArray("SalesMetrics"));
    }

    /**
     * The signed-in user's own profile (account/current), or a player's (profiles/{id}) with
     * the player id, full name and the player's games.
     */
    private JSONObject profile(JSONObject player, JSONObject requester, boolean asPlayer) throws JSONException {
        JSONObject profile = copyWithout(player, "Email", "Password", "Games");
        profile.put("IsLoggedUser", player.getInt("UserId") == requester.getInt("UserId"));
        if (asPlayer) {
            profile.put("PlayerId", profile.remove("UserId"));
            profile.put("FullName", fullName(player));
            JSONArray games = new JSONArray();
            JSONArray ids = player.getJSONArray("Games");
            for (int i = 0; i < ids.length(); i++) {
                games.put(gameSummary(byId("games", "GameId", ids.getInt(i))));
            }
            profile.put("PlayerGames", games);
        }
        return profile;
    }

    private static String fullName(JSONObject user) throws JSONException {
        return user.getString("FirstName") + " " + user.getString("LastName");
    }

    private JSONObject stats(int userId, int gameId) throws JSONException {
        JSONArray stats = mData.getJSONArray("stats");
        for (int i = 0; i < stats.length(); i++) {
            JSONObject stat = stats.getJSONObject(i);
            if (stat.getInt("UserId") == userId && stat.getInt("GameId") == gameId) {
                return copyWithout(stat, "UserId", "GameId");
            }
        }
        return new JSONObject().put("PlayerAwards", new JSONArray()).put("PlayerMetricsPositions", new JSONArray());
    }

    private Object leaderboardPage(Map<String, String> query) throws JSONException {
        JSONObject game = byId("games", "GameId", Integer.parseInt(query.get("gameid")));
        JSONObject page = game == null ? null : game.getJSONObject("Leaderboards").optJSONObject(query.get("code"));
        if (page == null) {
            return null;
        }
        return copyWithout(page, "Rows").put("Rows", slice(page.getJSONArray("Rows"), query));
    }

    private static JSONArray slice(JSONArray items, Map<String, String> query) throws JSONException {
        int from = Integer.parseInt(query.getOrDefault("from", "0"));
        int count = Integer.parseInt(query.getOrDefault("count", "100"));
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, from); i < items.length() && i < from + count; i++) {
            result.put(items.get(i));
        }
        return result;
    }

    private Object smackTalk(JSONObject user, String method, String[] path, Map<String, String> query, String body)
            throws JSONException {
        int userId = user.getInt("UserId");
        JSONArray comments = mData.getJSONArray("comments");
        if (path.length == 1 && method.equals("GET")) {
            int gameId = Integer.parseInt(query.get("gameId"));
            JSONArray threads = new JSONArray();
            for (int i = comments.length() - 1; i >= 0; i--) {
                JSONObject comment = comments.getJSONObject(i);
                if (comment.getInt("GameId") == gameId && !comment.has("ParentId")) {
                    threads.put(commentFor(comment, userId));
                }
            }
            return slice(threads, query);
        }
        if (path.length == 1 && method.equals("POST")) {
            JSONObject request = new JSONObject(body);
            JSONObject comment = new JSONObject()
                    .put("Id", mNextCommentId++)
                    .put("GameId", request.getInt("GameId"))
                    .put("AuthorId", userId)
                    .put("Comment", request.getString("Message"))
                    .put("PostingTime", now())
                    .put("Likes", new JSONArray());
            if (request.has("ParentId")) {
                JSONObject parent = byId("comments", "Id", request.getInt("ParentId"));
                if (parent == null) {
                    return null;
                }
                comment.put("ParentId", parent.getInt("Id"));
            }
            if (request.has("BamVideoId")) {
                JSONObject video = bamVideo(request.getString("BamVideoId"));
                if (video == null) {
                    return null;
                }
                comment.put("BamImagePath", video.getString("ImagePath")).put("BamVideoPath", video.getString("VideoPath"));
            }
            comments.put(comment);
            return commentFor(comment, userId);
        }
        if (path.length == 1 && method.equals("PUT")) {
            JSONObject request = new JSONObject(body);
            JSONObject comment = byId("comments", "Id", request.getInt("CommentId"));
            if (comment == null || comment.getInt("AuthorId") != userId) {
                return comment == null ? null : 403;
            }
            comment.put("Comment", request.getString("Message"));
            return commentFor(comment, userId);
        }
        switch (path[1]) {
            case "AvailableBAMs":
                return mData.getJSONArray("bamVideos");
            case "LikeComment":
            case "UnlikeComment": {
                JSONObject comment = byId("comments", "Id", new JSONObject(body).getInt("CommentId"));
                if (comment == null) {
                    return null;
                }
                JSONArray likes = comment.getJSONArray("Likes");
                int at = indexOf(likes, userId);
                if (path[1].equals("LikeComment") && at < 0) {
                    likes.put(userId);
                } else if (path[1].equals("UnlikeComment") && at >= 0) {
                    likes.remove(at);
                }
                return commentFor(comment, userId);
            }
            case "GetCommentLikes": {
                JSONObject comment = byId("comments", "Id", Integer.parseInt(query.get("commentId")));
                if (comment == null) {
                    return null;
                }
                JSONArray likes = comment.getJSONArray("Likes");
                JSONArray users = new JSONArray();
                for (int i = 0; i < likes.length(); i++) {
                    JSONObject liker = byId("users", "UserId", likes.getInt(i));
                    users.put(new JSONObject().put("Name", fullName(liker)).put("AvatarPath", liker.getString("AvatarPath")));
                }
                return slice(users, query);
            }
            default: {
                JSONObject comment = byId("comments", "Id", Integer.parseInt(path[1]));
                if (!method.equals("DELETE") || comment == null) {
                    return null;
                }
                if (comment.getInt("AuthorId") != userId) {
                    return 403;
                }
                delete(comments, comment.getInt("Id"));
                return new JSONObject().put("Deleted", comment.getInt("Id"));
            }
        }
    }

    /**
     * Removes the comment and, through them, all its replies.
     */
    private static void delete(JSONArray comments, int id) throws JSONException {
        List<Integer> replies = new ArrayList<>();
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).optInt("ParentId", -1) == id) {
                replies.add(comments.getJSONObject(i).getInt("Id"));
            }
        }
        for (int reply : replies) {
            delete(comments, reply);
        }
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).getInt("Id") == id) {
                comments.remove(i);
            }
        }
    }

    private JSONObject bamVideo(String id) throws JSONException {
        JSONArray videos = mData.getJSONArray("bamVideos");
        for (int i = 0; i < videos.length(); i++) {
            if (videos.getJSONObject(i).getString("Id").equals(id)) {
                return videos.getJSONObject(i);
            }
        }
        return null;
    }

    private static int indexOf(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return i;
            }
        }
        return -1;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * A comment as the given user sees it, with its replies nested under Subcomments.
     */
    private JSONObject commentFor(JSONObject comment, int userId) throws JSONException {
        JSONObject author = byId("users", "UserId", comment.getInt("AuthorId"));
        JSONArray likes = comment.getJSONArray("Likes");
        boolean isOwn = author.getInt("UserId") == userId;
        JSONObject result = copyWithout(comment, "GameId", "AuthorId", "Likes")
                .put("Author", fullName(author))
                .put("UserAvatar", author.getString("AvatarPath"))
                .put("CanReply", !comment.has("ParentId"))
                .put("CanEdit", isOwn)
                .put("CanDelete", isOwn)
                .put("CanLike", !isOwn)
                .put("LikeCount", likes.length())
                .put("CurrentUserLiked", indexOf(likes, userId) >= 0);
        JSONArray replies = new JSONArray();
        JSONArray comments = mData.getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).optInt("ParentId", -1) == comment.getInt("Id")) {
                replies.put(commentFor(comments.getJSONObject(i), userId));
            }
        }
        return result.put("Subcomments", replies);
    }
}
