/*
 * Drives the smack talk board through the phone helper and the test league server. It covers
 * reading, filtering by game, refreshing, posting, replying, editing, deleting, liking, opening
 * BAM media and following profile links. Comments are read from the list adapter past its header
 * rows. Changes are checked after reopen, which reloads the board from the server, so what the
 * server kept is tested, not only what the screen shows.
 */
package com.jalvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.util.Base64;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvitia.fragments.ImageFragment;
import com.jalvitia.fragments.ProfileFragment;
import com.jalvitia.fragments.SmackTalkFragment;
import com.jalvitia.fragments.VideoFragment;
import com.jalvitia.model.SmackTalkItem;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The smack talk board against the server stand-in.
 */
public class SmackTalkTest extends LeagueTest {

    private List<SmackTalkItem> items() {
        ListView list = view(R.id.listView);
        List<SmackTalkItem> items = new ArrayList<>();
        // Starts past the header positions, which in a list with headers belong to the header
        // views rather than to comments.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            items.add((SmackTalkItem) list.getAdapter().getItem(i));
        }
        return items;
    }

    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (SmackTalkItem item : items()) {
            messages.add(item.getMessage());
        }
        return messages;
    }

    private SmackTalkItem item(String message) {
        for (SmackTalkItem item : items()) {
            if (item.getMessage().equals(message)) {
                return item;
            }
        }
        // Fails with the missing message instead of returning null, so a wrong board reads clearly
        // in the failure.
        throw new AssertionError("no comment " + message);
    }

    /**
     * Leaves the board and comes back, so it is loaded again from the server.
     */
    private void reopen() {
        // Switching tabs and back rebuilds the board from a fresh server load, so assertions made
        // after it see only what the server stored.
        phone.tap("Leaderboard");
        phone.tap("Smack talk");
    }

    private Fragment dialog() {
        // Dialogs live in the child fragment manager of the fragment in the main container, and
        // the most recently shown one is last in that list.
        List<Fragment> dialogs = ((FragmentActivity) phone.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment).getChildFragmentManager().getFragments();
        return dialogs.get(dialogs.size() - 1);
    }

    @Test
    public void theBoardListsTheGamesThreadsParentsBeforeReplies() {
        signInAsAnna();
        // A reply follows its parent: "Challenge accepted!" comes right after the second comment,
        // whose id is 101.
        assertEquals(Arrays.asList("Big demo day tomorrow.",
                "Who can beat my 980 points? See <a href=\"/Profiles/2\">my profile</a>", "Challenge accepted!"), messages());
        assertEquals(Integer.valueOf(101), item("Challenge accepted!").getParentId());
    }

    @Test
    public void pickingAnotherGameReloadsTheBoard() {
        signInAsAnna();
        phone.pick("gamesSpinner", 1);
        // The game at spinner position 1 has a single comment, so the whole list is replaced, not
        // appended to.
        assertEquals(Arrays.asList("Summer game is open, good luck all."), messages());
    }

    @Test
    public void pullingToRefreshShowsWhatOthersPosted() throws Exception {
        signInAsAnna();
        // Another user posts straight to the server over HTTP, so the app can only learn of the
        // comment by refreshing.
        HttpURLConnection post = (HttpURLConnection) new URL("http://" + server.getAddress() + "/mapi/SmackTalk").openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("Authorization", "Basic " + Base64.encodeToString("ben@league.example:sales456".getBytes(), Base64.NO_WRAP));
        post.setDoOutput(true);
        post.getOutputStream().write("{\"GameId\":1,\"Message\":\"Ben was here\"}".getBytes());
        assertEquals(200, post.getResponseCode());
        SwipeRefreshLayout swipe = view(R.id.swipeRefreshView);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        phone.settle();
        assertEquals("Ben was here", messages().get(0));
    }

    @Test
    public void postingACommentKeepsItOnTheServer() {
        signInAsAnna();
        // The post button is not shown before anything is typed.
        assertFalse(view(R.id.submitCommentButton).isShown());
        // The check mark makes the round trip also cover non-ASCII text.
        phone.type("Write a comment", "Hello league ✓");
        phone.tap("Post");
        reopen();
        assertEquals("Hello league ✓", messages().get(0));
    }

    @Test
    public void postingWithABamVideoCutsTheTextTo75() {
        signInAsAnna();
        phone.tap("Add BAM video");
        phone.tap("Slam dunk");
        // Ninety 'a' characters are typed. With a BAM video attached only the first 75 are kept,
        // so the comment is looked up by its 75-character prefix.
        char[] text = new char[90];
        Arrays.fill(text, 'a');
        phone.type("Write a comment", new String(text));
        phone.tap("Post");
        reopen();
        SmackTalkItem posted = item(new String(text, 0, 75));
        // The chosen video's path is stored with the comment and checked by its file suffix.
        assertTrue(posted.getBamVideoPath().endsWith("/media/bam1.mp4"));
    }

    @Test
    public void replyingAddsTheReplyUnderItsComment() {
        signInAsAnna();
        phone.tap("Reply #2");
        phone.type("Write a reply", "On my way");
        phone.tap("addReplyButton");
        // The reply lands under comment 101, which the first test shows is the second top-level
        // comment.
        assertEquals(Integer.valueOf(101), item("On my way").getParentId());
    }

    @Test
    public void editingOwnCommentChangesItOnTheServer() {
        signInAsAnna();
        phone.tap("Edit");
        phone.type("editTextView", "Demo day moved to Friday ✓");
        phone.tap("Save");
        reopen();
        assertEquals("Demo day moved to Friday ✓", messages().get(0));
    }

    @Test
    public void deletingOwnCommentAsksThenTakesItsRepliesToo() {
        signInAsAnna();
        phone.tap("Reply #1");
        phone.type("Write a reply", "A reply to go");
        phone.tap("addReplyButton");
        // Three comments plus the new reply make four. Deleting the first comment takes its reply
        // too, leaving two both on screen and after reloading.
        phone.tap("Delete #1");
        // The second tap confirms in the dialog that asks before deleting.
        phone.tap("Delete");
        assertEquals(2, messages().size());
        reopen();
        assertEquals(2, messages().size());
        assertTrue(!messages().contains("A reply to go"));
    }

    @Test
    public void likingAndUnlikingChangeTheCountAndWhoLiked() {
        signInAsAnna();
        // The user already likes this comment, so the first tap unlikes it. The count drops from 2
        // to 1, and the text turns singular.
        phone.tap("Unlike");
        assertEquals("1 person liked this", ((TextView) phone.find("1 person liked this #1")).getText().toString());
        assertEquals(1, item("Who can beat my 980 points? See <a href=\"/Profiles/2\">my profile</a>").getLikeCount());
        phone.tap("Like");
        assertEquals(2, item("Who can beat my 980 points? See <a href=\"/Profiles/2\">my profile</a>").getLikeCount());
        // Tapping the count text opens the liked-users dialog, which must list both users who now
        // like the comment.
        phone.tap("2 people liked this");
        phone.find("Liked by");
        phone.find("Anna Lee #2");
        phone.find("Carla Nash");
    }

    @Test
    public void aBamOpensAsVideoOrImageByItsSuffix() {
        signInAsAnna();
        ListView list = view(R.id.listView);
        // The rows at child 1 and child 2 carry an image BAM and a video BAM, so one click must
        // open ImageFragment and the other VideoFragment.
        list.getChildAt(1).findViewById(R.id.bamImageView).performClick();
        phone.settle();
        assertTrue(dialog() instanceof ImageFragment);
        // Back closes the image dialog before the second row is clicked.
        phone.back();
        list.getChildAt(2).findViewById(R.id.bamImageView).performClick();
        phone.settle();
        assertTrue(dialog() instanceof VideoFragment);
    }

    @Test
    public void aProfileLinkOpensThatProfileOnTheBackStack() {
        signInAsAnna();
        // The link inside the comment's HTML opens the profile it points to, replacing the board
        // in the main container.
        phone.tap("my profile");
        FragmentActivity activity = (FragmentActivity) phone.activity();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ProfileFragment);
        phone.find("Ben Ortiz");
        // Back restores the board, which shows the profile was added to the back stack.
        phone.back();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof SmackTalkFragment);
        // Switching tabs from a stacked profile must still reach the leaderboard with its three
        // games.
        phone.tap("my profile");
        phone.tap("Leaderboard");
        assertEquals(3, ((Spinner) view(R.id.gamesSpinner)).getCount());
    }
}
