/*
 * Checks the server layer in three parts. First, the URIs, headers and JSON bodies RequestFactory
 * builds from ServerSettings.authInfo. Second, the bundles that ResultProcessorFactory processors
 * return for a status and body. Third, how RestService, started by hand as a Robolectric service,
 * reports to a ResultReceiver and by broadcast. ServerSettings.authInfo is static, so the tests
 * set it as needed and forgetAuthInfo clears it after each one.
 */
package com.jalvitia.server_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.jalvitia.LeagueTest;
import com.jalvitia.model.AuthInfo;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What RequestFactory builds, what the result processors keep, and how RestService reports,
 * with the app's server setting pointed at the stand-in.
 */
public class ServerApiTest extends LeagueTest {

    @After
    public void forgetAuthInfo() {
        ServerSettings.authInfo = null;
    }

    /**
     * Reads the body of an entity-enclosing request. A request without a body type fails the cast.
     */
    private static String body(HttpRequestBase request) throws Exception {
        return EntityUtils.toString(((HttpEntityEnclosingRequestBase) request).getEntity());
    }

    @Test
    public void requestsGoToTheSignedInUsersHostWithTheirQueryNames() {
        // With isCanAuth true, the host in authInfo becomes the authority. The header value passed
        // in is sent unchanged as Authorization.
        ServerSettings.authInfo = new AuthInfo(true, "league.example:8080", false, "");
        HttpRequestBase comments = RequestFactory.requestGetComments("Basic abc", 7, 20, 40);
        assertEquals("league.example:8080", comments.getURI().getAuthority());
        assertEquals("/mapi/SmackTalk", comments.getURI().getPath());
        // The query follows the argument order: game 7, count 20, from 40.
        assertEquals("gameId=7&count=20&from=40", comments.getURI().getQuery());
        assertEquals("Basic abc", comments.getFirstHeader("Authorization").getValue());
        // This endpoint's game key is gameid in lower case, unlike gameId above.
        assertEquals("gameid=3&code=top&count=100&from=0",
                RequestFactory.requestGetAwardPage("h", 3, "top", 100, 0).getURI().getQuery());
        assertEquals("/mapi/profiles/12/Metrics/3", RequestFactory.requestUserStatInGame("h", 12, 3).getURI().getPath());
        assertEquals("/mapi/SmackTalk/9", RequestFactory.requestDeleteComment("h", 9).getURI().getPath());

        // With isCanAuth false, the host in authInfo is ignored and SERVER_AUTHORITY is used.
        ServerSettings.authInfo = new AuthInfo(false, "league.example:8080", false, "");
        assertEquals(ServerSettings.SERVER_AUTHORITY, RequestFactory.requestGames("h").getURI().getAuthority());
    }

    @Test
    public void bodiesLeaveOutAnAbsentParentOrVideo() throws Exception {
        // A null parent and an empty video id both leave their keys out of the body.
        JSONObject top = new JSONObject(body(RequestFactory.requestCreateComment("h", 1, null, "hi", "")));
        assertFalse(top.has("ParentId"));
        assertFalse(top.has("BamVideoId"));
        JSONObject reply = new JSONObject(body(RequestFactory.requestCreateComment("h", 1, 5, "hi", "bam-1")));
        assertEquals(5, reply.getInt("ParentId"));
        assertEquals("bam-1", reply.getString("BamVideoId"));
        assertEquals(3, new JSONObject(body(RequestFactory.requestEditComment("h", 3, "x"))).getInt("CommentId"));

        // The sign-in lookup is built without an Authorization header and sends the address as
        // emailaddress.
        HttpRequestBase signIn = RequestFactory.requestConnectUrl("a@b.example", "pw");
        assertNull(signIn.getFirstHeader("Authorization"));
        assertEquals("a@b.example", new JSONObject(body(signIn)).getString("emailaddress"));
        assertTrue(signIn.getURI().getPath().endsWith("/api/Account/ResolveUserUrl"));
    }

    /**
     * Wraps a raw response body under the key the processors read it from.
     */
    private static Bundle core(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("com.jalvitia.rest_result.core", json);
        return bundle;
    }

    @Test
    public void processorsParseOnlyA200AndKeepTheParts() {
        // A 200 whose body is not JSON still yields the games key, holding an empty list.
        Bundle games = ResultProcessorFactory.getGamesResultProcessor()
                .processRequestResult(new RequestResult(200, core("not json"))).getResultData();
        assertEquals(0, games.getParcelableArrayList("com.jalvitia.rest_result.games").size());
        // A 500 is not parsed, so the games key is absent altogether.
        Bundle refused = ResultProcessorFactory.getGamesResultProcessor()
                .processRequestResult(new RequestResult(500, core("[]"))).getResultData();
        assertFalse(refused.containsKey("com.jalvitia.rest_result.games"));

        // Rows become one leader. Prizes given as a number rather than a list is left out, and
        // this body yields no record type key.
        Bundle page = ResultProcessorFactory.getAwardPageProcessor()
                .processRequestResult(new RequestResult(200, core("{\"Rows\":[{\"Id\":1}],\"Prizes\":5}"))).getResultData();
        assertEquals(1, page.getParcelableArrayList("com.jalvitia.rest_result.leaders").size());
        assertFalse(page.containsKey("com.jalvitia.rest_result.prizes"));
        assertFalse(page.containsKey("com.jalvitia.rest_result.record_type"));

        // This auth body, which has no Error field, yields no auth_info key.
        Bundle auth = ResultProcessorFactory.getUrlConnectionResultProcessor()
                .processRequestResult(new RequestResult(200, core("{\"IsCanAuth\":true,\"Url\":\"h\",\"IsError\":false}"))).getResultData();
        assertFalse(auth.containsKey("com.jalvitia.rest_result.auth_info"));
    }

    @Test
    public void aTransportFailureReachesTheReceiverAs400WithItsAction() throws Exception {
        // Points at loopback port 1, where the test expects the connection attempt to fail.
        ServerSettings.authInfo = new AuthInfo(true, "127.0.0.1:1", false, "");
        final List<Integer> codes = new ArrayList<>();
        final List<String> actions = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                actions.add(resultData.getString("com.jalvitia.extra.action"));
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        // startActionGetGames only queues an intent, because Robolectric does not run started
        // services. The test takes the intent from the shadow application and passes it to a
        // service it built itself.
        RestService.startActionGetGames(app, receiver);
        RestService service = Robolectric.buildService(RestService.class).create().get();
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
        // The result may arrive off the test thread, so the test polls for it, up to 500 × 10 ms,
        // about five seconds.
        for (int i = 0; i < 500 && codes.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The connection failure reaches the receiver as code 400, with the action name in the
        // bundle.
        assertEquals(Integer.valueOf(400), codes.get(0));
        assertEquals("com.jalvitia.action.get_games", actions.get(0));
    }

    @Test
    public void a401IsBroadcastAfterTheReceiverHasIt() throws Exception {
        ServerSettings.authInfo = new AuthInfo(true, server.getAddress(), false, "");
        final List<String> events = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        // Registered on the application context, so a broadcast with this action string adds to
        // the same events list.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add("broadcast");
            }
        }, new IntentFilter("com.JalviTia.unauthorization_access"));
        // The request goes to the inherited server, which the assertions expect to answer this
        // self-profile request with 401.
        RestService.startActionGetUserSelf(app, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                events.add("receiver " + resultCode);
            }
        });
        RestService service = Robolectric.buildService(RestService.class).create().get();
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
        // Each pass idles the main looper so a queued broadcast is delivered. The loop ends once
        // both events are in.
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The receiver is expected to get the 401 before the broadcast is delivered.
        assertEquals("receiver 401", events.get(0));
        assertEquals("broadcast", events.get(1));
    }
}
