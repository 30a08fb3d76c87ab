/*
 * Feeds hand-written JSON to the static parsers and checks what each keeps. In the lists below, an
 * element that is not an object, or that has a key of the wrong type, is skipped while the other
 * elements survive. Some wrong shapes make the whole parse return null: an object where a list
 * belongs, or a list key holding a number. A date string that does not parse becomes a null date
 * rather than an error.
 */
package com.jalvitia.server_api.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvitia.model.ActualMetric;
import com.jalvitia.model.AwardBase;
import com.jalvitia.model.AwardCollection;
import com.jalvitia.model.GameInfo;
import com.jalvitia.model.GameWithMetrics;
import com.jalvitia.model.Leader;
import com.jalvitia.model.LikedUser;
import com.jalvitia.model.SmackTalkItem;
import com.jalvitia.model.TargetMetric;
import com.jalvitia.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The keys the parsers read, what a wrong type or a missing key does, and the date formats.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void gameListsKeepAGameWithABadDateButDropOneWithAWrongType() throws Exception {
        // Of four elements, the string GameId and the bare 5 are dropped, leaving games 1 and 3.
        // Game 3 lacks every other key yet is kept.
        List<GameInfo> games = new ArrayList<>(GamesParser.getGamesFromgString("[{\"GameId\":1,\"GameName\":\"A\","
                + "\"StartDate\":\"2026-03-01T10:00:00\",\"EndDate\":\"soon\",\"HasSmackTalkBoard\":true},"
                + "{\"GameId\":\"two\"}, 5, {\"GameId\":3}]"));
        assertEquals(2, games.size());
        assertNotNull(games.get(0).getStartDate());
        // An end date of soon does not parse, so it is null while the game stays.
        assertNull(games.get(0).getEndDate());
        assertTrue(games.get(0).isHasSmackTalkBoard());
        assertEquals(3, games.get(1).getId());
        // An object where a list is expected yields null.
        assertNull(GamesParser.getGamesFromgString("{}"));
    }

    @Test
    public void aGameWithMetricsTakesDatesWithZAndUsingTargetsChoosesTheKind() throws Exception {
        // Here the start date ending in Z parses and the end date without Z is null, whereas the
        // game list above parsed a start date without Z.
        GameWithMetrics game = GamesParser.getGameWithMetricsFromString("{\"GameId\":1,"
                + "\"StartDate\":\"2026-03-01T10:00:00Z\",\"EndDate\":\"2026-03-01T10:00:00\",\"SalesMetrics\":["
                + "{\"Name\":\"a\",\"UsingTargets\":false,\"Points\":5,\"ForEvery\":true,\"Floor\":20,\"Cap\":\"7\"},"
                + "{\"Name\":\"t\",\"UsingTargets\":true,\"Targets\":[{\"Goal\":10,\"Points\":2.5}]},"
                + "{\"Name\":\"no kind\"},"
                + "{\"Name\":\"bad target\",\"UsingTargets\":true,\"Targets\":[{\"Goal\":10}]}]}");
        assertNotNull(game.getStartDate());
        assertNull(game.getEndDate());
        // Of four metrics, two survive. One lacks UsingTargets, and one has a target without
        // Points.
        assertEquals(2, game.getMetrics().length);
        // UsingTargets false gives an ActualMetric. Floor given as a number and Cap given as a
        // string both come back as strings.
        ActualMetric actual = (ActualMetric) game.getMetrics()[0];
        assertEquals("20", actual.getFloor());
        assertEquals("7", actual.getCap());
        // UsingTargets true gives a TargetMetric, whose target keeps its goal and fractional
        // points as floats.
        TargetMetric target = (TargetMetric) game.getMetrics()[1];
        assertEquals(10f, target.getTargets()[0].getGoal(), 0f);
        assertEquals(2.5f, target.getTargets()[0].getPoints(), 0f);
        assertNull(GamesParser.getGameWithMetricsFromString("{\"SalesMetrics\":{}}"));
    }

    @Test
    public void threadsAreFlattenedEachParentBeforeItsReplies() throws Exception {
        // Replies are flattened depth first: 1, its reply 2, 2's reply 3, then the next top-level
        // item. The element with a string Id is dropped. Subcomments given as a string still keeps
        // item 4.
        List<SmackTalkItem> items = new ArrayList<>(SmackTalkParser.getCommentsFromJson(new JSONArray("["
                + "{\"Id\":1,\"PostingTime\":\"2026-12-01T09:00:00Z\",\"Subcomments\":["
                + "{\"Id\":2,\"ParentId\":1,\"PostingTime\":\"2026-12-01T09:00:00\",\"Subcomments\":[{\"Id\":3,\"ParentId\":2}]}]},"
                + "{\"Id\":\"x\"}, {\"Id\":4,\"Subcomments\":\"none\"}]")));
        assertEquals(4, items.size());
        int[] ids = {1, 2, 3, 4};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], items.get(i).getId());
        }
        // The posting time with Z parses, and the one without Z gives null.
        assertNotNull(items.get(0).getPostingDate());
        assertNull(items.get(1).getPostingDate());
        // A top-level item without ParentId gets null, while item 3 keeps the ParentId 2 from its
        // own JSON.
        assertNull(items.get(0).getParentId());
        assertEquals(Integer.valueOf(2), items.get(2).getParentId());
    }

    @Test
    public void subawardsMakeACollectionAndBadEntriesAreLeftOut() throws Exception {
        // An award with Subawards becomes an AwardCollection of them. One whose Subawards holds a
        // number is dropped whole.
        List<AwardBase> awards = new ArrayList<>(AwardsParser.getAwardsFromJson(new JSONArray("["
                + "{\"AwardName\":\"Top\",\"AwardCode\":\"top\"},"
                + "{\"AwardName\":\"Monthly\",\"Subawards\":[{\"AwardName\":\"March\",\"AwardCode\":\"m\"}]},"
                + "{\"AwardName\":\"Broken\",\"Subawards\":[1]}]")));
        assertEquals(2, awards.size());
        AwardCollection monthly = (AwardCollection) awards.get(1);
        assertEquals("m", monthly.getAwards()[0].getCode());

        // The leader whose Rank is a word is dropped, and the other keeps its fractional points.
        List<Leader> leaders = new ArrayList<>(AwardsParser.getLeadersFromJson(new JSONArray(
                "[{\"Id\":4,\"Rank\":1,\"Points\":2.5,\"Name\":\"A\"},{\"Id\":5,\"Rank\":\"first\"}]")));
        assertEquals(1, leaders.size());
        assertEquals(2.5, leaders.get(0).getPoints(), 0);
    }

    @Test
    public void profilesTakeTheirIdFromUserIdOrPlayerIdAndGamesOnlyFromPlayers() throws Exception {
        String json = "{\"UserId\":1,\"PlayerId\":2,\"FullName\":\"Ann Lee\",\"FirstName\":\"Ann\",\"LastName\":\"Lee\","
                + "\"PlayerGames\":[{\"GameId\":9}]}";
        // The same JSON is read two ways. The self profile takes UserId and no games; the player
        // profile takes PlayerId and reads PlayerGames.
        User self = ProfileParser.getSelfProfileFromJson(new JSONObject(json));
        User player = ProfileParser.getProfileFromString(json);
        assertEquals(1, self.getId());
        assertEquals(0, self.getGames().length);
        assertEquals(2, player.getId());
        assertEquals("Ann Lee", player.getFullName());
        assertEquals(9, player.getGames()[0].getId());
        // PlayerGames as an object makes the player parse return null.
        assertNull(ProfileParser.getProfileFromString("{\"PlayerGames\":{}}"));
    }

    @Test
    public void statsAndLikedUsersKeepWhatReads() throws Exception {
        // PlayerMetricsPositions given as a number nulls the whole result, even with a valid empty
        // PlayerAwards.
        assertNull(UserStatParser.getUserStatisticsFromString("{\"PlayerAwards\":[],\"PlayerMetricsPositions\":5}"));
        // The award whose Position is a word is dropped, leaving one.
        assertEquals(1, UserStatParser.getUserStatisticsFromString(
                "{\"PlayerAwards\":[{\"Position\":1},{\"Position\":\"x\"}]}").getAwards().length);
        // The bare 3 is dropped, and the empty object still becomes a user whose name is empty.
        Collection<LikedUser> users = LikedUsersParser.parserUsers(new JSONArray("[{}, 3]"));
        assertEquals(1, users.size());
        assertEquals("", users.iterator().next().getName());
    }
}
