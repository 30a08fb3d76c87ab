/*
 * Builds the list adapters directly over hand-made model objects and inflates their rows into a
 * bare FrameLayout. The tests check row order, view types, button visibility and how recycled rows
 * are rebound. LeaderboardAdapter puts two rows ahead of its leaders, so leader positions start at
 * 2. SmackTalkAdapter deletes only after a confirmation dialog, and its result is read after the
 * main looper is idled. MetricsAdapter is checked by reusing one row view for two metrics.
 */
package com.jalvitia.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvitia.LeagueTest;
import com.jalvitia.R;
import com.jalvitia.model.AbstractMetric;
import com.jalvitia.model.Leader;
import com.jalvitia.model.Prize;
import com.jalvitia.model.SmackTalkItem;
import com.jalvitia.model.Target;
import com.jalvitia.model.TargetMetric;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/**
 * The row rules of the leaderboard, smack talk and metrics adapters.
 */
public class AdaptersTest extends LeagueTest {
    /**
     * Parent passed to every getView, so inflated rows get layout params. It is recreated before
     * each test.
     */
    private FrameLayout parent;

    @Before
    public void setUpViews() {
        // Universal Image Loader's singleton must be initialised before it can display images, so
        // it gets default settings before any getView call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        parent = new FrameLayout(RuntimeEnvironment.getApplication());
    }

    /**
     * Points are rank * 10, so rank 2 gives 20. The name is "L" followed by the id, and the other
     * arguments are null.
     */
    private static Leader leader(int id, int rank, int userType) {
        return new Leader(rank, id, null, userType, null, "L" + id, rank * 10);
    }

    @Test
    public void theUsersOwnRowComesFirstMovedOnlyFromFirstPlace() {
        Leader first = leader(1, 1, 1);
        Leader second = leader(2, 2, 2);
        // The user's id 1 holds rank 1, so no extra own row is added. Two lead rows plus two
        // leaders give a count of 4, with first at position 2.
        LeaderboardAdapter movedFromFirst = new LeaderboardAdapter(null, Arrays.asList(first, second), 1, "Player");
        assertEquals(4, movedFromFirst.getCount());
        assertSame(first, movedFromFirst.getItem(2));
        assertSame(second, movedFromFirst.getItem(3));

        // The user's id 2 holds rank 2, so a copy of their row sits at position 2 ahead of both
        // leaders, giving a count of 5. The copy is highlighted and disabled, while the leader
        // list from position 3 stays clickable.
        LeaderboardAdapter keptInPlace = new LeaderboardAdapter(null, Arrays.asList(first, second), 2, "Player");
        assertEquals(5, keptInPlace.getCount());
        assertSame(second, keptInPlace.getItem(2));
        assertTrue(keptInPlace.getView(2, null, parent).getBackground() instanceof ColorDrawable);
        assertFalse(keptInPlace.isEnabled(2));
        assertTrue(keptInPlace.isEnabled(3));

        // An id matching no leader adds no highlighted row, so position 2 is plain.
        LeaderboardAdapter notListed = new LeaderboardAdapter(null, Arrays.asList(first), 9, "Player");
        assertFalse(notListed.getView(2, null, parent).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void prizeRowsShowOnlyWhileAwardsAreShown() {
        Prize prize = new Prize.Builder().setDescription("Cup").build();
        // Two prizes and one leader. While awards are hidden, the prizes take no rows, so the
        // leader header is already at position 1.
        LeaderboardAdapter adapter = new LeaderboardAdapter(Arrays.asList(prize, prize), Collections.singletonList(leader(1, 1, 1)), 0, "Team");
        assertEquals(LeaderboardAdapter.TYPE_LEADER_HEADER, adapter.getItemViewType(1));
        adapter.setShowAwards(true);
        // With awards shown, the types are 0, then 1 for each of the two prizes, then the header
        // and the leader. The header moves from position 1 to position 3.
        int[] types = {0, 1, 1, 2, 3};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        // The business unit label given to the constructor shows in the leader row, now at
        // position 3.
        assertEquals("Team", ((TextView) adapter.getView(3, null, parent).findViewById(R.id.businesUnitTextView)).getText());
    }

    /**
     * A null parentId makes a top-level comment. own fills two flags and its negation a third, and
     * likes and liked set the count and the user's own like.
     */
    private static SmackTalkItem comment(int id, Integer parentId, String message, boolean own, int likes, boolean liked) {
        return new SmackTalkItem(id, parentId, "A", message, new java.util.Date(), null, parentId == null, own, own,
                null, null, !own, likes, liked);
    }

    @Test
    public void rowButtonsFollowWhatTheUserMayDo() {
        SmackTalkAdapter adapter = new SmackTalkAdapter(Arrays.asList(
                comment(1, null, "see <a href=\"/Profiles/2\">me</a>", true, 1, false),
                comment(2, 1, "mine", true, 0, false),
                comment(3, null, "theirs", false, 1, true)), null);
        // For an own top-level comment holding a link, edit is hidden, trash is shown, the like
        // toggle is gone, and one like reads in the singular.
        View linked = adapter.getView(0, null, parent);
        assertEquals(View.GONE, linked.findViewById(R.id.editButton).getVisibility());
        assertEquals(View.VISIBLE, linked.findViewById(R.id.trashButton).getVisibility());
        assertEquals(View.GONE, linked.findViewById(R.id.likeTextView).getVisibility());
        assertEquals("1 person liked this", ((TextView) linked.findViewById(R.id.likeCountTextView)).getText().toString());
        // A reply offers no reply button. With zero likes, the count line is hidden.
        View reply = adapter.getView(1, null, parent);
        assertEquals(View.GONE, reply.findViewById(R.id.replyButton).getVisibility());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.editButton).getVisibility());
        assertEquals(View.GONE, reply.findViewById(R.id.likeCountTextView).getVisibility());
        // For a comment the user liked but did not write, trash is hidden, the toggle reads
        // Unlike, and the count names the user instead of a number.
        View theirs = adapter.getView(2, null, parent);
        assertEquals(View.GONE, theirs.findViewById(R.id.trashButton).getVisibility());
        assertEquals("Unlike", ((TextView) theirs.findViewById(R.id.likeTextView)).getText().toString());
        assertEquals("You liked this", ((TextView) theirs.findViewById(R.id.likeCountTextView)).getText().toString());
    }

    @Test
    public void deletingTakesTheDirectRepliesOnly() {
        SmackTalkAdapter adapter = new SmackTalkAdapter(Arrays.asList(comment(1, null, "a", true, 0, false),
                comment(2, 1, "b", false, 0, false), comment(3, 2, "c", false, 0, false),
                comment(4, null, "d", false, 0, false)), null);
        // Trash opens an AlertDialog. Its positive button confirms, and idling the main looper
        // runs the removal before the count is read.
        adapter.getView(0, null, parent).findViewById(R.id.trashButton).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Comment 1 and its direct reply 2 are removed. Comment 3, which replies to 2, stays, as
        // does the other top-level comment 4.
        assertEquals(2, adapter.getCount());
        assertEquals(3, ((SmackTalkItem) adapter.getItem(0)).getId());
        assertEquals(4, ((SmackTalkItem) adapter.getItem(1)).getId());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnItem() {
        SmackTalkAdapter talk = new SmackTalkAdapter(Arrays.asList(comment(1, null, "mine", true, 0, false),
                comment(2, null, null, false, 0, false)), null);
        // The edit click changes row 0's view. Rebinding that view to comment 2 must undo it,
        // showing textView again and, for a null message, empty text.
        View row = talk.getView(0, null, parent);
        row.findViewById(R.id.editButton).performClick();
        talk.getView(1, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.textView).getVisibility());
        assertEquals("", ((TextView) row.findViewById(R.id.textView)).getText().toString());

        // Target's first argument is the goal, so the goals are 100 to 600.
        TargetMetric.Builder six = new TargetMetric.Builder();
        for (int i = 1; i <= 6; i++) {
            six.appendTarget(new Target(i * 100, i));
        }
        MetricsAdapter metrics = new MetricsAdapter(new AbstractMetric[]{six.build(),
                new TargetMetric.Builder().appendTarget(new Target(50, 1)).build()});
        // The six-target row is reused for a one-target metric. goal_1 must read 50.0, and goal_2
        // must fall back to a dash instead of keeping 200.0.
        View metricRow = metrics.getView(0, null, parent);
        metrics.getView(1, metricRow, parent);
        assertEquals("50.0", ((TextView) metricRow.findViewById(R.id.goal_1)).getText().toString());
        assertEquals("-", ((TextView) metricRow.findViewById(R.id.goal_2)).getText().toString());
    }
}
